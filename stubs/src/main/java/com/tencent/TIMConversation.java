// Stand-in for Tencent IM SDK (TIM): a C2C or group conversation, its messages held in memory.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** 由旧到新 */
    final List<TIMMessage> msgs = new ArrayList<>();
    private long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * 发送消息：消息存进本会话，回调在主线程。未登录、未加入群组或消息为空时失败。
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final String user = TIMManager.getInstance().getLoginUser();
        final int code;
        final String desc;
        if (user == null) {
            code = TIMManager.ERR_NOT_LOGGED_IN;
            desc = "not logged in";
        } else if (type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(peer, user)) {
            code = TIMGroupManager.ERR_NOT_MEMBER;
            desc = "not a member of group " + peer;
        } else if (msg.getElementCount() == 0) {
            code = ERR_EMPTY_MSG;
            desc = "empty message";
        } else {
            code = 0;
            desc = null;
        }
        if (user != null) {
            msg.conversation = this;
            msg.sender = user;
            msg.self = true;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.status = TIMMessageStatus.Sending;
            // Sending only appends the message to this in-memory list; unlike the SDK, which sends
            // through its server, nothing reaches the peer or other group members.
            msgs.add(msg);
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    msg.status = TIMMessageStatus.SendSucc;
                    cb.onSuccess(msg);
                } else {
                    msg.status = TIMMessageStatus.SendFail;
                    cb.onError(code, desc);
                }
            }
        });
    }

    static final int ERR_EMPTY_MSG = 6004;

    /**
     * 取 lastMsg 之前的至多 count 条消息，由新到旧；lastMsg 为 null 时从最新一条取。
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> cb) {
        int end = lastMsg == null ? -1 : msgs.indexOf(lastMsg);
        if (end < 0)
            end = msgs.size();
        final List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--)
            result.add(msgs.get(i));
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    /** 最新的至多 count 条消息，由新到旧 */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> result = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0 && result.size() < count; i--)
            result.add(msgs.get(i));
        return result;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public void setReadMessage() {
        unread = 0;
    }

    void receive(TIMMessage msg) {
        msg.conversation = this;
        msgs.add(msg);
        unread++;
    }
}
