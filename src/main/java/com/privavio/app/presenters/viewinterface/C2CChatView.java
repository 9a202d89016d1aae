/*
 * Callbacks a chat screen implements: showing one or a list of TIMMessage objects, clearing all,
 * send success or failure with code and description, and text, image, photo and voice sends.
 */
package com.privavio.app.presenters.viewinterface;

import com.tencent.TIMMessage;

import java.util.List;

public interface C2CChatView extends MVPView {
    void showMessage(TIMMessage msg);

    void showMessage(List<TIMMessage> msg);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendText();

    void sendImage();

    void sendPhoto();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();
}
