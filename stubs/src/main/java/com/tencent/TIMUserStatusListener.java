// Stand-in for Tencent IM SDK (TIM): listener for the logged-in user's status.
package com.tencent;

public interface TIMUserStatusListener {
    /** 被其他终端踢下线 */
    void onForceOffline();

    /** 用户签名过期 */
    void onUserSigExpired();
}
