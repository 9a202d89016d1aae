// Stand-in for Tencent IM SDK (TIM): how a message may be notified.
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    ReceiveNotNotify
}
