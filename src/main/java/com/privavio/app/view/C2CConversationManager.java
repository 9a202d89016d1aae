/*
 * Shows the list of one-to-one conversations with their unread state and lets the user open or
 * delete them. C2CManagerPresenter loads conversations and returns them through refresh, which
 * rebuilds the conversations list drawn by C2CListAdapter. Incoming TIM messages and EventBus
 * block events are forwarded through the UIBase handler to handleMsg, which adds conversations
 * through the presenter or removes them locally and from TIMManager. Tapping a row opens C2CChat
 * and marks it read, and a long press opens a menu whose delete goes to the presenter. The
 * listeners registered in onCreate and init are released in onDestroy.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.C2CListAdapter;
import com.privavio.app.adapter.holder.C2CListViewHolder;
import com.privavio.app.api.callback.MsgCountManager;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.event.OnBlockEvent;
import com.privavio.app.model.list.C2CConversation;
import com.privavio.app.presenters.C2CManagerPresenter;
import com.privavio.app.presenters.viewinterface.C2CManagerView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.custom.WindowLayout;
import com.privavio.app.view.dialog.C2CListOperaMenus;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMRefreshListener;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 显示会话列表及未读信息
 * 可以删除会话
 */
public class C2CConversationManager extends UIBase implements C2CManagerView,
        TIMMessageListener, TIMRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        C2CListOperaMenus.C2CListMenusOptionsCallBack {
    public static final String TAG = "C2CConversationList";

    private ListView mListView;

    private ListEmptyView emptyView;
    /**
     * Backing list shared with mAdapter: refresh replaces its contents, and removeConversation
     * deletes single entries from it.
     */
    private List<C2CConversation> conversations = new ArrayList<>();
    private C2CListAdapter mAdapter;
    private C2CManagerPresenter mPresenter;
    private WindowLayout mainView;
    /**
     * Created on the first long press and reused afterwards.
     */
    private C2CListOperaMenus optionsMenu;
    //是否需要刷新未读消息数
    private boolean isRefreshMsgCount = false;

    /**
     * Message codes posted to the UIBase handler and dispatched in handleMsg.
     */
    private static final int HANDLE_ADD_NEW_CONVERSATION = 1;
    private static final int HANDLE_REMOVE_CONVERSATION = 2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRefreshMsgCount = false;
        setContentView(R.layout.c2c_conversation_manager);
        mainView = (WindowLayout) findViewById(R.id.root_view);
        EventBus.getDefault().register(this);
        mPresenter = new C2CManagerPresenter(this);
        // init attaches the adapter before registering the TIM listeners and asking the presenter
        // to load, so the first results have a list to draw into.
        init();

    }

    private void init() {
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.c2c_conversation_list_view);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        //自定义empty view
        emptyView = new ListEmptyView(this);
        emptyView.setMsg(getString(R.string.list_empty_title));
        mListView.setDivider(null);
        mAdapter = new C2CListAdapter(this, conversations);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        emptyView.loaded();
        // Registers this screen as TIM's refresh and message listener; onDestroy must undo both.
        TIMManager.getInstance().setRefreshLiistener(this);
        TIMManager.getInstance().addMessageListener(this);
        mPresenter.loadTIMConversation();

        findViewById(com.ab.R.id.title).setOnClickListener(this);

        // Shows the top banner hint that a long press deletes a conversation.
        mainView.showTopMsg(getString(R.string.long_click_delete));
    }

    private void initOptionMenu() {
        optionsMenu = new C2CListOperaMenus(this);
        optionsMenu.setDeleteCallBack(this);
        // Stretches the menu dialog to the full screen width.
        optionsMenu.getWindow().getAttributes().width = (int) KKYApp.getInstance().screenWidth;
    }

    @Override
    public void refresh(Map<String, C2CConversation> conversationMap) {
        // Rebuilds the list from the map and drops any conversation without a sender. Rows appear
        // in the map's key iteration order.
        conversations.clear();
        Set<String> peers = conversationMap.keySet();
        for (String peer : peers) {
            C2CConversation c = conversationMap.get(peer);
            if (c.getSender() != null) {
                conversations.add(c);
            }
        }
        // Posted to the handler: conversations still missing a last message take TIM's newest
        // stored message, then the list redraws. An empty result throws IndexOutOfBoundsException,
        // which is swallowed and leaves that row without a last message. A NullPointerException is
        // sent to crash reporting instead.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (C2CConversation c : conversations) {
                    if (c.getLastMessage() == null) {
                        TIMConversation conversation = c.getConversation();
                        //防止空指针异常
                        try {
                            c.setLastMessage(conversation.getLastMsgs(1).get(0));
                        } catch (NullPointerException e) {
                            CrashReport.postCatchedException(e);
                        } catch (IndexOutOfBoundsException e) {

                        }
                    }
                }
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only rows whose tag is a C2CListViewHolder react; any other tag ignores the click.
        if (view.getTag() != null && view.getTag() instanceof C2CListViewHolder) {
            //防止空指针异常
            try {
                C2CConversation c = ((C2CListViewHolder) view.getTag()).getC2CConversation();
                // The chat opens before the conversation is marked read, and no block flag is
                // passed, so C2CChat starts unblocked.
                gotoChat(c.getPeer(), c.getSender().getUid(), c.getNick(), c.getAvatar());
                //将所有的未读消息置为已读
                c.readAllMessage();
                mAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                CrashReport.postCatchedException(e);
            } catch (ClassCastException e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        //防止空指针异常
        if (view.getTag() != null && view.getTag() instanceof C2CListViewHolder) {
            try {
                C2CConversation c = ((C2CListViewHolder) view.getTag()).getC2CConversation();
                //加载操作菜单
                if (optionsMenu == null) initOptionMenu();
                // The menu is bound to this peer; a delete choice comes back through
                // onDeleteConversation.
                optionsMenu.show(c.getPeer());
            } catch (NullPointerException e) {
                CrashReport.postCatchedException(e);
            } catch (ClassCastException e) {
                CrashReport.postCatchedException(e);
            }
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    /**
     * 进入会话页面
     *
     * @param peer   所属会话
     * @param uid    用户id
     * @param nick   会话昵称
     * @param avatar 会话头像地址
     */
    @Override
    public void gotoChat(String peer, String uid, String nick, String avatar) {
        Intent chat = new Intent(this, C2CChat.class);
        chat.putExtra(C2CChat.EXTRA_CONVERSATION_ID, peer);
        chat.putExtra(C2CChat.EXTRA_USER_ID, uid);
        chat.putExtra(C2CChat.EXTRA_USER_NICK_NAME, nick);
        chat.putExtra(C2CChat.EXTRA_USER_AVATAR, avatar);
        startActivity(chat);
    }

    @Override
    public void onDeleteConversation(String peer) {
        mPresenter.deleteConversation(peer);
        // A deletion changes the unread total, so the count is refreshed when the screen closes.
        isRefreshMsgCount = true;
    }

    @Override
    public void onErr(String s) {

    }

    @Override
    public void finish() {
        // Refreshes the count once, then drops pending handler messages so queued adds or removals
        // do not run after the screen has finished.
        if (isRefreshMsgCount) {
            isRefreshMsgCount = false;
            MsgCountManager.getInstance().refreshMsgCount();
        }
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Undoes the two registrations made in init, so TIM stops calling a destroyed activity.
        TIMManager.getInstance().setRefreshLiistener(null);
        TIMManager.getInstance().removeMessageListener(this);
        if (isRefreshMsgCount) {
            isRefreshMsgCount = false;
            MsgCountManager.getInstance().refreshMsgCount();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefreshConversation(List<TIMConversation> timConversations) {

    }

    /**
     * 接收新消息，除live_admin外的C2C消息加入会话列表
     *
     * @param list
     * @return
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Each qualifying message is posted to the handler separately, so
        // presenter.addNewConversation runs in handleMsg rather than in this callback.
        for (TIMMessage item : list) {
            if (item.getConversation().getType() != TIMConversationType.C2C || "live_admin".equals(item.getConversation().getPeer()))
                continue;
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_ADD_NEW_CONVERSATION;
            msg.obj = item;
            handler.sendMessage(msg);
        }
        return false;
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case HANDLE_ADD_NEW_CONVERSATION:
                TIMMessage message = (TIMMessage) msg.obj;
                mPresenter.addNewConversation(message);
                break;
            case HANDLE_REMOVE_CONVERSATION:
                try {
                    // The payload is the blocked peer; a null payload throws here, and the
                    // exception is reported to crash reporting.
                    String peer = msg.obj.toString();
                    removeConversation(peer);
                } catch (NullPointerException e) {
                    CrashReport.postCatchedException(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除一个tim会话
     *
     * @param peer
     */
    private void removeConversation(String peer) {
        // Deletes the first matching conversation from TIM and from the list. The loop breaks
        // right after the removal, since iterating the list further after removing from it would
        // throw ConcurrentModificationException.
        if (peer == null) return;
        for (C2CConversation c : conversations) {
            if (c.getPeer().equals(peer)) {
                TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, peer);
                conversations.remove(c);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * 收到onBlock事件时移除对应的会话
     *
     * @param event
     */
    @Subscribe
    public void onBlock(OnBlockEvent event) {
        KKYUtil.log("C2CConversationList->会话列表的" + event.getPeer() + "被拉黑");
        // The removal is routed through the handler so the list changes inside handleMsg; the flag
        // makes the unread count refresh when the screen closes.
        Message message = handler.obtainMessage();
        message.what = HANDLE_REMOVE_CONVERSATION;
        message.obj = event.getPeer();
        handler.sendMessage(message);
        isRefreshMsgCount = true;
    }

}
