/*
 * Wraps a one-to-one image message. One constructor adopts a received TIMMessage; the other builds
 * a new message that holds a single image element read from a file path.
 */
package com.privavio.app.model.msg;

import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

/**
 * 图片消息
 */
public class C2CImageMsg extends C2CMsg {

    public C2CImageMsg(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param isOri 发送原图（级别 0），否则发送压缩图（级别 1）
     */
    public C2CImageMsg(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }
}
