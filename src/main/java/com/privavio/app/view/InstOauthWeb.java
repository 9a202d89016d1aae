/*
 * Runs an OAuth implicit-grant flow in a WebView. It loads the authorize page, catches the
 * navigation to the redirect address, reads access_token from the URL fragment, fetches the user's
 * profile with that token, and finishes with the JSON as its result. Every outcome reached through
 * the redirect ends with RESULT_OK; a failure shows only as a missing inst_user_info_json extra.
 * Leaving through the back button sets no result.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.config.HttpConfig;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpCallback;
import com.privavio.app.utils.KKYUtil;

/**
 * Instagram 授权页面：网页授权后跳转到回调地址（#access_token=...），再取授权用户信息，
 * 以 inst_user_info_json 返回给 BaseLogin（RESULT_OK）；用户返回则为 RESULT_CANCELED。
 */
public class InstOauthWeb extends UIBase implements View.OnClickListener {
    public static final String TAG = "InstOauthWeb";
    /** Instagram client id */
    private static final String INST_CLIENT_ID = "YOUR_INST_CLIENT_ID";
    /** 授权回调地址 */
    private static final String INST_REDIRECT_URI = HttpConfig.HOME;
    private static final String INST_AUTHORIZE = "https://api.instagram.com/oauth/authorize/?response_type=token&client_id=";
    private static final String INST_USER_SELF = "https://api.instagram.com/v1/users/self/?access_token=";

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_hot_banner_web_view);
        ((TextView) findViewById(R.id.title)).setText(R.string.label_share_ins);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.home_hot_banner_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix match catches any path or fragment under the redirect address;
                // returning true keeps the WebView from loading it.
                if (url.startsWith(INST_REDIRECT_URI)) {
                    onRedirect(Uri.parse(url));
                    return true;
                }
                return false;
            }
        });
        // response_type=token makes the token come back in the fragment, not the query; the
        // redirect address is URL-encoded because it is itself a query value.
        webView.loadUrl(INST_AUTHORIZE + INST_CLIENT_ID + "&redirect_uri=" + Uri.encode(INST_REDIRECT_URI));
    }

    /**
     * 回调地址带回 access_token 时取用户信息；没有（拒绝授权）时返回空结果，由 BaseLogin 提示失败
     */
    private void onRedirect(Uri uri) {
        // Putting "?" in front lets Uri read the fragment as a query: the fragment
        // access_token=abc&x=1 becomes ?access_token=abc&x=1 and yields abc. No fragment, or no
        // such key, gives null.
        String token = uri.getFragment() == null ? null : Uri.parse("?" + uri.getFragment()).getQueryParameter("access_token");
        if (token == null) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        // The token goes straight into the query string of the profile request.
        OKHttp.get(INST_USER_SELF + token, TAG, new OKHttpCallback(true) {
            @Override
            public void onSuccess(String str) {
                KKYUtil.log(TAG, "Instagram用户信息结果:" + (str != null));
                // The raw response body is passed on unparsed.
                setResult(RESULT_OK, new Intent().putExtra("inst_user_info_json", str));
                finish();
            }

            @Override
            public void onErr(String str) {
                KKYUtil.log(TAG, str);
                // A request error ends with an empty result, the same as a denied authorization.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_back_btn) {
            // onBackPressed finishes without setResult, so the caller gets RESULT_CANCELED.
            onBackPressed();
        }
    }
}
