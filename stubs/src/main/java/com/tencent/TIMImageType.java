// Stand-in for Tencent IM SDK (TIM): sizes an image element holds.
package com.tencent;

public enum TIMImageType {
    Thumb,
    Original
}
