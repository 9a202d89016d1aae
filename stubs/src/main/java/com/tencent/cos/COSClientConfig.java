// Stand-in for Tencent COS SDK: client settings.
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSClientConfig {
    int connectionTimeout = 15000;
    int maxRetryCount = 0;

    public void setConnectionTimeout(int ms) {
        connectionTimeout = ms;
    }

    /** 每次上传只用一个连接 */
    public void setMaxConnectionsCount(int count) {
    }

    /** 上传都去 kky.server，不分地区 */
    public void setEndPoint(COSEndPoint endPoint) {
    }

    public void setMaxRetryCount(int count) {
        maxRetryCount = count;
    }
}
