// Stand-in for Tencent IM SDK (TIM): voice element, made from a local recording file.
package com.tencent;

import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    private final String uuid = UUID.randomUUID().toString();
    private String path;
    private long duration;

    public void setPath(String path) {
        this.path = path;
    }

    /** 秒 */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    /** 取语音数据 */
    public void getSound(TIMValueCallBack<byte[]> cb) {
        TIMImage.read(path, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
