// Stand-in for the Weibo SDK (com.sina.weibo.sdk): receiver of the Weibo app's share answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
