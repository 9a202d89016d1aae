package com.privavio.app.supports.sina;

import android.content.Context;

import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpCallback;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 微博用户信息接口，结果在主线程交给 RequestListener
 */
public class UsersAPI {
    private static final String TAG = "UsersAPI";
    private static final String API_USERS_SHOW = "https://api.weibo.com/2/users/show.json";

    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /**
     * 根据用户ID获取用户信息
     */
    public void show(long uid, final RequestListener listener) {
        StringBuffer api = new StringBuffer(API_USERS_SHOW);
        api.append("?source=").append(appKey);
        api.append("&access_token=").append(accessToken.getToken());
        api.append("&uid=").append(uid);
        OKHttp.get(api.toString(), TAG, new OKHttpCallback(true) {
            @Override
            public void onSuccess(String str) {
                listener.onComplete(str);
            }

            @Override
            public void onErr(String str) {
                listener.onWeiboException(new WeiboException(str));
            }
        });
    }
}
