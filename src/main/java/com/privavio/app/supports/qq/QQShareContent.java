package com.privavio.app.supports.qq;

import android.os.Bundle;

import com.tencent.connect.share.QQShare;

/**
 * 分享到QQ好友的内容（图文），content 交给 Tencent.shareToQQ
 */
public class QQShareContent {
    public final Bundle content = new Bundle();

    public QQShareContent(String title, String targetUrl, String appName) {
        content.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        content.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        content.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        content.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
    }

    public void setSummary(String summary) {
        content.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
    }

    public void setImageUrl(String imageUrl) {
        content.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
    }
}
