/*
 * Carries an int state code, named by the PAY_ constants, plus an error message; the constructor
 * sets both without checking either, so the message may be null.
 */
package com.privavio.app.model.event;

/**
 * @类说明：微信支付监听处理
 */
public class WeiXinPayEvent {

    //1- 成功 2- 取消 3- 错误
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_CANCEL = 2;
    public static final int PAY_ERR = 3;

    /**
     * Its initial 1 equals PAY_SUCCESS but the constructor always overwrites it.
     */
    private int stateCode = 1;
    private String errMsg = null;

    public WeiXinPayEvent(int stateCode, String errStr) {
        this.stateCode = stateCode;
        errMsg = errStr;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
