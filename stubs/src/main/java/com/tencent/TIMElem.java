// Stand-in for Tencent IM SDK (TIM): one element of a message.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
