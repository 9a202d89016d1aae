/*
 * Carries one boolean, isFront; the only constructor sets it, so the field's initial true is
 * replaced.
 */
package com.privavio.app.model.event;

/**
 * @类说明：该返回的摄像头
 */
public class OnBackCamera {

    private boolean isFront = true;

    public OnBackCamera(boolean isFront) {
        this.isFront = isFront;
    }

    public boolean isFront() {
        return isFront;
    }

    public void setFront(boolean isFront) {
        this.isFront = isFront;
    }
}
