// Stand-in for Tencent IM SDK (TIM): the groups (live rooms' chat rooms) and their members, in memory.
// A group exists while it has members; joining a group that has none opens it.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_NO_GROUP = 10010;
    private static final int PAGE_SIZE = 50;

    private static final TIMGroupManager instance = new TIMGroupManager();
    private final Map<String, Set<String>> groups = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** 加入群组 */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            done(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // Joining an unknown group id creates the group here, while on the IM server it fails.
        addMember(groupId, user);
        done(cb, 0, null);
    }

    /** 退出群组 */
    public void quitGroup(String groupId, TIMCallBack cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (!isMember(groupId, user)) {
            done(cb, ERR_NOT_MEMBER, "not a member of group " + groupId);
            return;
        }
        removeMember(groupId, user);
        done(cb, 0, null);
    }

    /**
     * 取群成员，从 nextSeq 起一页；返回的 nextSeq 为 0 表示没有更多。
     */
    public void getGroupMembersV2(String groupId, long flags, List<String> custom, long nextSeq,
                                  final TIMValueCallBack<TIMGroupMemberSuccV2> cb) {
        Set<String> members = groups.get(groupId);
        if (members == null) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(ERR_NO_GROUP, "group not found");
                }
            });
            return;
        }
        List<String> all = new ArrayList<>(members);
        int end = (int) Math.min(all.size(), nextSeq + PAGE_SIZE);
        final List<TIMGroupMemberInfo> page = new ArrayList<>();
        for (int i = (int) nextSeq; i < end; i++)
            page.add(new TIMGroupMemberInfo(all.get(i)));
        final TIMGroupMemberSuccV2 result = new TIMGroupMemberSuccV2(page, end < all.size() ? end : 0);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    private static void done(final TIMCallBack cb, final int code, final String desc) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0)
                    cb.onSuccess();
                else
                    cb.onError(code, desc);
            }
        });
    }

    boolean isMember(String groupId, String user) {
        Set<String> members = groups.get(groupId);
        return members != null && members.contains(user);
    }

    void addMember(String groupId, String user) {
        Set<String> members = groups.get(groupId);
        if (members == null) {
            members = new LinkedHashSet<>();
            groups.put(groupId, members);
        }
        members.add(user);
    }

    private void removeMember(String groupId, String user) {
        Set<String> members = groups.get(groupId);
        members.remove(user);
        if (members.isEmpty())
            groups.remove(groupId);
    }

    /** 登出时退出所有群组 */
    void clear() {
        groups.clear();
    }

    void quitAll(String user) {
        for (String groupId : new ArrayList<>(groups.keySet()))
            if (isMember(groupId, user))
                removeMember(groupId, user);
    }
}
