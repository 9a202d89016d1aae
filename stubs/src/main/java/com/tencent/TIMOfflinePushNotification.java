// Stand-in for Tencent IM SDK (TIM): one offline push notification, as the push service hands it on.
package com.tencent;

public class TIMOfflinePushNotification {
    private final String title;
    private final String content;
    private final String conversationId;
    private final byte[] ext;
    private final TIMGroupReceiveMessageOpt opt;

    public TIMOfflinePushNotification(String title, String content, String conversationId, byte[] ext,
                                      TIMGroupReceiveMessageOpt opt) {
        this.title = title;
        this.content = content;
        this.conversationId = conversationId;
        this.ext = ext;
        this.opt = opt;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public byte[] getExt() {
        return ext;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return opt;
    }
}
