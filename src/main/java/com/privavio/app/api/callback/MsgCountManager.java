/*
 * Counts unread private messages across the one-to-one IM conversations, leaving out the one with
 * peer live_admin, and pushes the total to observers as a Long. As a TIMMessageListener, it
 * recounts whenever a received batch holds a one-to-one message.
 */
package com.privavio.app.api.callback;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 私信未读数：统计单聊会话（不含 live_admin）的未读消息数，以 Long 通知观察者；
 * 作为IM消息监听，收到单聊消息时重新统计
 */
public class MsgCountManager extends Observable implements TIMMessageListener {

    private static MsgCountManager instance = new MsgCountManager();

    private MsgCountManager() {
    }

    public static MsgCountManager getInstance() {
        return instance;
    }

    public void refreshMsgCount() {
        long count = 0;
        long total = TIMManager.getInstance().getConversationCount();
        // Conversations are read by index each time, so every call is a full recount rather than
        // an increment.
        for (long i = 0; i < total; i++) {
            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
            if (conversation.getType() == TIMConversationType.C2C && !"live_admin".equals(conversation.getPeer())) {
                count += conversation.getUnreadMessageNum();
            }
        }
        // Observable ignores notifyObservers unless the changed flag is set, so observers hear the
        // total even when it has not changed.
        setChanged();
        notifyObservers(Long.valueOf(count));
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            if (message.getConversation().getType() == TIMConversationType.C2C) {
                refreshMsgCount();
                // One recount covers the whole batch, however many one-to-one messages it holds.
                break;
            }
        }
        // 不拦截，其他监听照常收到
        return false;
    }
}
