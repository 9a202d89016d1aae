// Stand-in for Tencent AV SDK: callback of an asynchronous AV call, with an AVError code.
package com.tencent.av.sdk;

public interface AVCallback {
    void onComplete(int result);
}
