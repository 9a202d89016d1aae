// Stand-in for Tencent IM SDK (TIM): conversation types.
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group,
    System
}
