// Stand-in for the QQ SDK: listener of a sign-in, user info or share call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
