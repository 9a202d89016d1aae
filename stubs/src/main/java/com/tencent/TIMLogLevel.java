// Stand-in for Tencent IM SDK (TIM): log level (the stand-in writes no log).
package com.tencent;

public enum TIMLogLevel {
    OFF
}
