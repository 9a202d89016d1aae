// Stand-in for Tencent COS SDK: storage regions. The stand-in uploads to the back-end stand-in, so the
// region names no host.
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_TJ
}
