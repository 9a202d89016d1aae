// Stand-in for Tencent IM SDK (TIM): the messaging service, held in memory. Login succeeds for any
// user with a non-empty identifier and signature; the conversations belong to the last user who logged
// in. Listeners are called on the main looper. The methods under "服务端" let the stand-in's own
// server side act: a message from another user arrives, the user is forced offline, the signature
// expires, an offline push comes in.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_USER = 6017;

    private static final TIMManager instance = new TIMManager();

    private String loginUser;
    /** 会话属于这个用户 */
    private String owner;
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMUserStatusListener userStatusListener;
    private TIMRefreshListener refreshListener;
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushSettings offlinePushSettings = new TIMOfflinePushSettings();

    public static TIMManager getInstance() {
        return instance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * The body is empty here, so this stub keeps working without it; in the real SDK, this call
     * prepares the SDK with the context and has to come before login.
     */
    public void init(Context context) {
    }

    public void disableBeaconReport() {
    }

    /**
     * The level is ignored here; in the real SDK, it sets how much the SDK logs.
     */
    public void setLogLevel(TIMLogLevel level) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public void setRefreshLiistener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener))
            messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack cb) {
        final String id = user == null ? null : user.getIdentifier();
        if (id == null || id.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(ERR_INVALID_USER, "identifier and userSig must not be empty");
                }
            });
            return;
        }
        if (!id.equals(owner)) {
            conversations.clear();
            TIMFriendshipManager.getInstance().clear();
            owner = id;
        }
        loginUser = id;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        TIMGroupManager.getInstance().quitAll(loginUser);
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    /** 服务端一侧（供应用的测试用）：回到一个新的服务，没有会话、聊天、群组和黑名单 */
    public void reset() {
        loginUser = null;
        owner = null;
        conversations.clear();
        offlinePushSettings = new TIMOfflinePushSettings();
        TIMFriendshipManager.getInstance().clear();
        TIMGroupManager.getInstance().clear();
    }

    /** 未登录时为 null */
    public String getLoginUser() {
        return loginUser;
    }

    /** 没有时新建 */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation c = conversations.get(key);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(key, c);
        }
        return c;
    }

    /** 有消息的会话，最近的在前 */
    private List<TIMConversation> listed() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation c : conversations.values())
            if (!c.msgs.isEmpty())
                list.add(c);
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(last(b), last(a));
            }
        });
        return list;
    }

    private static long last(TIMConversation c) {
        return c.msgs.get(c.msgs.size() - 1).timestamp;
    }

    public long getConversationCount() {
        return listed().size();
    }

    public TIMConversation getConversationByIndex(long index) {
        return listed().get((int) index);
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        conversations.remove(type + ":" + peer);
        return true;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return deleteConversation(type, peer);
    }

    // ---------------- 服务端 ----------------

    /**
     * 服务端：sender 发来的消息到达 (type, peer) 会话，并通知消息监听者。C2C 会话的 peer 就是 sender。
     * 未登录、发送者在黑名单里、或未加入该群组时消息不送达。
     *
     * @return 是否送达
     */
    public boolean receiveMessage(TIMConversationType type, String peer, String sender, final TIMMessage msg) {
        if (loginUser == null
                || type == TIMConversationType.C2C && TIMFriendshipManager.getInstance().isBlocked(sender)
                || type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(peer, loginUser))
            return false;
        if (type == TIMConversationType.Group)
            TIMGroupManager.getInstance().addMember(peer, sender);
        final TIMConversation c = getConversation(type, peer);
        msg.sender = sender;
        msg.self = false;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = TIMMessageStatus.SendSucc;
        c.receive(msg);
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> msgs = Collections.singletonList(msg);
                for (TIMMessageListener l : new ArrayList<>(messageListeners))
                    if (l.onNewMessages(msgs))
                        break;
                if (refreshListener != null)
                    refreshListener.onRefreshConversation(Collections.singletonList(c));
            }
        });
        return true;
    }

    /** 服务端：账号在其他终端登录，本端被踢下线 */
    public void forceOffline() {
        TIMGroupManager.getInstance().quitAll(loginUser);
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (userStatusListener != null)
                    userStatusListener.onForceOffline();
            }
        });
    }

    /** 服务端：用户签名过期 */
    public void expireUserSig() {
        TIMGroupManager.getInstance().quitAll(loginUser);
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (userStatusListener != null)
                    userStatusListener.onUserSigExpired();
            }
        });
    }

    /**
     * 服务端：一条离线推送到达；离线推送被关掉时不送达。
     *
     * @return 是否送达
     */
    public boolean pushOffline(final TIMOfflinePushNotification notification) {
        if (!offlinePushSettings.enabled || offlinePushListener == null)
            return false;
        post(new Runnable() {
            @Override
            public void run() {
                offlinePushListener.handleNotification(notification);
            }
        });
        return true;
    }
}
