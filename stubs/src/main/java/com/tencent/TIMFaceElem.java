// Stand-in for Tencent IM SDK (TIM): emoticon element.
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
