/*
 * Binds one chat view to a single IM conversation, which the constructor looks up by type and peer
 * and marks read. start() registers this object as a global message listener and loads the latest
 * page of history, and stop() removes the listener, so calls to the two should be paired. Incoming
 * messages are filtered down to this peer's C2C conversation before they reach the view. Sending
 * shows the message at once and reports the outcome through view callbacks.
 */
package com.privavio.app.presenters;

import android.support.annotation.Nullable;

import com.privavio.app.presenters.viewinterface.C2CChatView;
import com.privavio.app.utils.KKYUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import java.util.List;

public class C2CChatPresenter implements TIMMessageListener
{
    private static final String TAG = "C2CChatPresenter";
    private C2CChatView view;
    private TIMConversation conversation;
    /**
     * Page size for each history request.
     */
    private final int LAST_MESSAGE_NUM = 20;

    public C2CChatPresenter(C2CChatView view, String identify, TIMConversationType type)
    {
        this.view = view;
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
        conversation.setReadMessage();
    }

    public void start()
    {
        TIMManager.getInstance().addMessageListener(this);
        // The first page is requested with no anchor message.
        getMessage(null);
    }

    public void stop()
    {
        TIMManager.getInstance().removeMessageListener(this);
    }

    public TIMConversation getConversation()
    {
        return conversation;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> timMessages)
    {
        try
        {
            for (TIMMessage m : timMessages)
            {
                KKYUtil.log("收到新消息，显示会话消息" + conversation.getPeer());
                // The listener receives every incoming message, so messages from other peers or
                // from non-C2C conversations are skipped.
                if (!m.getConversation().getPeer().equals(conversation.getPeer()) || m.getConversation().getType() != TIMConversationType.C2C)
                {
                    continue;
                }
                view.showMessage(m);
            }
            // Everything just delivered counts as seen, so the conversation is marked read after
            // the loop.
            readMessages();
        }
        catch (NullPointerException e)
        {
            // A null anywhere in the message chain is logged and reported to crash reporting
            // instead of escaping the listener.
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return false;
    }

    public void sendMessage(final TIMMessage message)
    {
        // The message is displayed before the send finishes, and the same object is passed to the
        // success or failure callback so the view can update that entry.
        this.view.showMessage(message);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>()
        {
            @Override
            public void onError(int code, String desc)
            {
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage timMessage)
            {
                view.onSendMessageSuccess(message);
            }
        });
    }

    public void getMessage(@Nullable TIMMessage message)
    {
        conversation.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>()
        {
            @Override
            public void onError(int i, String s)
            {
                KKYUtil.log("get message error" + s);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages)
            {
                KKYUtil.log("显示会话消息" + conversation.getPeer() + "###" + timMessages.size());
                view.showMessage(timMessages);
            }

        });
    }

    public void readMessages()
    {
        conversation.setReadMessage();
    }
}
