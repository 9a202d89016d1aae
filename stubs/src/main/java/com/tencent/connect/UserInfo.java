// Stand-in for the QQ SDK: reads the signed-in user's QQ profile. QQ is not here, so the read is
// cancelled (on the main looper).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.cancel(listener);
    }
}
