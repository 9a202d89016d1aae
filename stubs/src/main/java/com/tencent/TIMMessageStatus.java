// Stand-in for Tencent IM SDK (TIM): message states.
package com.tencent;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail,
    HasDeleted
}
