package com.privavio.app.api;

/**
 * 付费直播间：支付或取消
 */
public interface OnRoomPayListener {
    void onRoomPayCancel();

    /**
     * @param isRecharge 余额不足，需要先充值
     */
    void onRoomPay(boolean isRecharge);
}
