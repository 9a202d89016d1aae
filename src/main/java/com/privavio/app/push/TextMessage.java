/*
 * Wraps an IM message as a text message whose summary concatenates the text of its text elements
 * in order and skips every other element type.
 */
package com.privavio.app.push;

import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 消息的文字：its text elements in order.
     */
    @Override
    public String getSummary() {
        // Elements [text "Hi", image, text "!"] give "Hi!"; a message with no text elements gives
        // an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                builder.append(((TIMTextElem) elem).getText());
            }
        }
        return builder.toString();
    }

    @Override
    public void save() {

    }
}
