/*
 * Shows a web page in a WebView, with a title; both the page URL and the title come from intent
 * extras. Links open inside the same WebView, and the back key steps through its history before
 * closing the screen.
 */
package com.privavio.app.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;

/**
 * Banner显示的Web页面
 */
public class UIBanner extends UIBase implements View.OnClickListener {
    public static final String TAG = "BannerWeb";

    public static final String WEB_CACHE_DIRNAME = "web.cache";

    private WebView webView;

    public static final String BANNER_WEB_URL = "EXTRA_BANNER_WEB_URL";

    public static final String BANNER_WEB_TITLE = "EXTRA_BANNER_WEB_TITLE";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_hot_banner_web_view);
        L.e("~~~~~~~UIBanner~~~~~~~~");
        webView = (WebView) findViewById(R.id.home_hot_banner_web_view);
        webView.setWebViewClient(new MWebViewClient());
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport with overview mode scales the page to the screen width, and
        // single-column layout flows the content into one column.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //扩大比例的缩放

        webView.getSettings().setLoadWithOverviewMode(true);

        String banner_web_url = getIntent().getStringExtra(BANNER_WEB_URL);
        // With no URL extra, or an empty one, nothing is loaded and the page stays blank.
        if (banner_web_url != null && !banner_web_url.equals("")) {
            webView.loadUrl(banner_web_url);
        }

        TextView tv = (TextView) findViewById(com.ab.R.id.title);
        String banner_web_title = getIntent().getStringExtra(BANNER_WEB_TITLE);
        // A missing title extra leaves the title empty.
        tv.setText(banner_web_title);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
    }

    class MWebViewClient extends WebViewClient {

        /**
         * Loading the URL here and returning true keeps every link inside this WebView instead of
         * handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 覆盖键接点击URL
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * WebView事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back in the WebView while it has history; otherwise the default key
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_bar_back_btn:
                // The top-bar button calls onBackPressed directly, which skips the WebView history
                // that the back key walks through.
                onBackPressed();
                break;
        }
    }

}
