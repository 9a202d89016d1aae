// Stand-in for Tencent IM SDK (TIM): message element types.
package com.tencent;

public enum TIMElemType {
    Text,
    Face,
    Image,
    Sound,
    Custom,
    GroupSystem
}
