/*
 * Has no state; its no-argument constructor does nothing beyond creating it.
 */
package com.privavio.app.model.event;

public class OnVideoShow {

    public OnVideoShow() {
    }
}
