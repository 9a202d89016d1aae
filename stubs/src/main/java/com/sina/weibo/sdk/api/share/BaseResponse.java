// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app's answer to a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 成功 */
    public int errCode;
}
