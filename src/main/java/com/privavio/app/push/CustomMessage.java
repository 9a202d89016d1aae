/*
 * Wraps a message whose first element is custom; its summary is null and saving does nothing.
 */
package com.privavio.app.push;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

public class CustomMessage extends Message{

    private String TAG = getClass().getSimpleName();

    public CustomMessage(TIMMessage message) {
        this.message = message;
        // The cast throws if element 0 is not a custom element.
        TIMCustomElem ele = (TIMCustomElem) message.getElement(0);
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public void save() {

    }
}
