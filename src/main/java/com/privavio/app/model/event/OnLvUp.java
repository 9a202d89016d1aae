/*
 * Carries a single int, newLv, set at construction and changeable through its setter; no range is
 * checked.
 */
package com.privavio.app.model.event;

/**
 * @类说明：升级
 */
public class OnLvUp {

    private int newLv;

    public OnLvUp(int newLv) {
        this.newLv = newLv;
    }

    public int getNewLv() {
        return newLv;
    }

    public void setNewLv(int newLv) {
        this.newLv = newLv;
    }
}
