/*
 * Wraps a one-to-one voice message. It either takes a received TIMMessage as it is or builds a new
 * one with a single sound element from a file path and its duration in seconds.
 */
package com.privavio.app.model.msg;

import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

/**
 * 语音消息
 */
public class C2CVoiceMsg extends C2CMsg {

    public C2CVoiceMsg(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration 时长（秒）
     */
    public C2CVoiceMsg(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }
}
