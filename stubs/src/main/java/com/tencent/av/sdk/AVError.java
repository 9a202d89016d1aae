// Stand-in for Tencent AV SDK: result codes.
package com.tencent.av.sdk;

public class AVError {
    public static final int AV_OK = 0;
    public static final int AV_ERR_FAILED = 1;
}
