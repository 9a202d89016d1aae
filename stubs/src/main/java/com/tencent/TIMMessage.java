// Stand-in for Tencent IM SDK (TIM): one message, held in memory by the stand-in's conversations.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conversation;
    String sender;
    boolean self;
    long timestamp;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    /**
     * @return 0 成功，1 元素为空
     */
    public int addElement(TIMElem elem) {
        if (elem == null)
            return 1;
        elems.add(elem);
        return 0;
    }

    /** 越界时返回 null */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    /** 未发送的消息没有会话 */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return new TIMUserProfile(sender);
    }

    public boolean isSelf() {
        return self;
    }

    /** 秒 */
    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** 这个会话的提醒选项：替身没有按会话的设置，都是接收并提醒 */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /** 从本地会话中删除 */
    public boolean remove() {
        if (conversation != null)
            conversation.msgs.remove(this);
        status = TIMMessageStatus.HasDeleted;
        return true;
    }
}
