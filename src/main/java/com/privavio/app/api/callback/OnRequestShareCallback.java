/*
 * Asks for the given content to be shared to one platform.
 */
package com.privavio.app.api.callback;

import com.privavio.app.model.ShareContent;

/**
 * 分享到某平台，platform 为 BaseShare.PLATFORM_* 的值
 */
public interface OnRequestShareCallback {
    void onRequestShareContentTo(int platform, ShareContent shareContent);
}
