/*
 * Keeps the C2C conversation list as a map from peer id to conversation, filled from the IM SDK's
 * local conversations with the "live_admin" peer left out. It posts peer ids to a user-info
 * endpoint and attaches each returned sender profile before refreshing the view. New messages
 * either add an entry and fetch its profile or update the existing entry's last message. onDestroy
 * clears the view, so every UI call checks it for null.
 */
package com.privavio.app.presenters;

import com.privavio.app.model.MsgSender;
import com.privavio.app.model.list.C2CConversation;
import com.privavio.app.model.response.C2CSenderModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.presenters.viewinterface.C2CManagerView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class C2CManagerPresenter
{
    private static final String TAG = "C2CListWinPresenter";
    private C2CManagerView view;
    /**
     * Entries start with a null sender until a profile lookup fills it in.
     */
    private Map<String, C2CConversation> conversationMap = new HashMap<>();

    public C2CManagerPresenter(C2CManagerView view)
    {
        this.view = view;
    }

    //加载本地会话
    public void loadTIMConversation()
    {
        //获取会话列表
        long count = TIMManager.getInstance().getConversationCount();
        for (long i = 0; i < count; i++)
        {
            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
            // Only C2C conversations are listed, and the "live_admin" peer is excluded.
            if (conversation.getType() == TIMConversationType.C2C && !"live_admin".equals(conversation.getPeer()))
                conversationMap.put(conversation.getPeer(), new C2CConversation(conversation, null));
        }

        // No profile request is made when no local conversation qualified.
        if (conversationMap.size() != 0)
            loadWithProfile();
    }

    /**
     * 增加新的会话，
     * 如果已经有这个会话，则刷新显示
     * 如果会话没有，则查询用户信息
     *
     * @param message 新消息
     */
    public void addNewConversation(TIMMessage message)
    {
        TIMConversation c = message.getConversation();
        // Messages from non-C2C conversations are ignored.
        if (c.getType() == TIMConversationType.C2C)
        {
            // For an unseen peer, an entry is added with no sender and only that peer's profile is
            // fetched, and the view refreshes once that profile arrives.
            if (!conversationMap.containsKey(c.getPeer()))
            {
                conversationMap.put(c.getPeer(), new C2CConversation(c, null));
                loadWithProfile(new String[]{c.getPeer()});
            }
            else
            {
                C2CConversation c2c = conversationMap.get(c.getPeer());
                // While the sender is still null, whether the lookup is pending or failed, the
                // message is not recorded and the view is not refreshed.
                if (c2c.getSender() != null)
                {
                    c2c.setLastMessage(message);
                    if (view != null)
                        view.refresh(conversationMap);
                }
            }
        }
    }

    /**
     * 加载与云端同步的会话
     */
    public void loadWithProfile()
    {
        String[] ids = conversationMap.keySet().toArray(new String[1]);
        if (ids.length == 0)
            return;
        OKHttpParam param = OKHttpParam.builder(false);
        param.put("uid", ids);
        // Sends every peer id as the JSON "uid" array, with TAG as the request tag.
        OKHttp.post("http://app.example/?svc=user&cmd=get_info_by_ids", param.jsonParam(), TAG,
                new OKHttpUIHandler(C2CSenderModel.class)
                {
                    @Override
                    public void onSuccess(Object model)
                    {
                        C2CSenderModel m = (C2CSenderModel) model;
                        List<MsgSender> senders = m.getData();
                        if (senders == null)
                            return;
                        for (MsgSender s : senders)
                        {
                            // Each returned sender is matched to its conversation by uid, the same
                            // string used as the map key.
                            C2CConversation c = conversationMap.get(s.getUid());
                            c.setSender(s);
                            // When the list holds exactly one conversation and it has unread
                            // messages, for example one peer with 3 unread, its chat is opened
                            // directly.
                            if (conversationMap.size() == 1 && c.getUnReadNum() > 0 && view != null)
                                view.gotoChat(c.getPeer(), s.getUid(), s.getNickname(), s.getAvatar());
                        }
                        // The view is refreshed once, after all senders are attached.
                        if (view != null)
                            view.refresh(conversationMap);
                    }

                    @Override
                    public void onErr(String errMsg)
                    {
                        if (view != null)
                            view.onErr(errMsg);
                    }
                });
    }

    /**
     * 加载与云端同步的会话
     * 专用于有新消息通知的时候
     *
     * @param peer 新消息的id
     */
    public void loadWithProfile(String[] peer)
    {
        // Unlike the no-argument version, only the given peers are requested.
        OKHttpParam param = OKHttpParam.builder(false);
        param.put("uid", peer);
        OKHttp.post("http://app.example/?svc=user&cmd=get_info_by_ids", param.jsonParam(), TAG,
                new OKHttpUIHandler(C2CSenderModel.class)
                {
                    @Override
                    public void onSuccess(Object model)
                    {
                        C2CSenderModel m = (C2CSenderModel) model;
                        List<MsgSender> senders = m.getData();
                        if (senders == null)
                            return;
                        for (MsgSender s : senders)
                        {
                            C2CConversation c = conversationMap.get(s.getUid());
                            c.setSender(s);
                            // On this new-message path, the entry's last message is taken from the
                            // newest message stored locally for that conversation.
                            c.setLastMessage(c.getConversation().getLastMsgs(1).get(0));
                        }
                        if (view != null)
                            view.refresh(conversationMap);
                    }

                    @Override
                    public void onErr(String errMsg)
                    {
                        if (view != null)
                            view.onErr(errMsg);
                    }
                });
    }

    /**
     * 删除会话
     *
     * @param peer 会话id
     */
    public void deleteConversation(String peer)
    {
        // The map and view change only when the SDK reports the deletion succeeded; otherwise the
        // entry stays.
        if (delConversation(TIMConversationType.C2C, peer))
        {
            conversationMap.remove(peer);
            if (view != null)
                view.refresh(conversationMap);
        }
    }

    /**
     * 删除会话
     *
     * @param identify 会话id
     * @return 成功与否
     */
    public boolean delConversation(TIMConversationType type, String identify)
    {
        // Removes the conversation together with its locally stored messages.
        boolean result = TIMManager.getInstance().deleteConversationAndLocalMsgs(type, identify);
        return result;
    }

    public void onDestroy()
    {
        // After this, pending callbacks find a null view and skip their UI calls.
        view = null;
    }
}
