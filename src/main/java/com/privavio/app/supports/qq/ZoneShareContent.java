package com.privavio.app.supports.qq;

import android.os.Bundle;

import com.tencent.connect.share.QzoneShare;

import java.util.ArrayList;

/**
 * 分享到QQ空间的内容（图文），content 交给 Tencent.shareToQzone；空间的图片是一个地址列表
 */
public class ZoneShareContent {
    public final Bundle content = new Bundle();

    public ZoneShareContent(String title, String targetUrl) {
        content.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        content.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        content.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
    }

    public void setSummary(String summary) {
        content.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
    }

    public void setImageUrl(String imageUrl) {
        ArrayList<String> images = new ArrayList<>();
        images.add(imageUrl);
        content.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
    }
}
