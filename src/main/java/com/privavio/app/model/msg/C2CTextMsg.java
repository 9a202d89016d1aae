package com.privavio.app.model.msg;

import android.text.Editable;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 文本消息. Emoticons are plain characters of the text, so the input goes as one text element.
 */
public class C2CTextMsg extends C2CMsg {

    public C2CTextMsg(TIMMessage message) {
        this.message = message;
    }

    public C2CTextMsg(Editable s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s.toString());
        message.addElement(elem);
    }
}
