// Stand-in for Tencent IM SDK (TIM): the logged-in user's black list and user profiles, in memory.
// Messages from a user on the black list are not delivered.
package com.tencent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private final Set<String> blackList = new HashSet<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void addBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        changeBlackList(ids, true, cb);
    }

    public void delBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        changeBlackList(ids, false, cb);
    }

    private void changeBlackList(List<String> ids, boolean add, final TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        final List<TIMFriendResult> results = new ArrayList<>();
        for (String id : ids) {
            if (add)
                blackList.add(id);
            else
                blackList.remove(id);
            // Each result here is empty, while the SDK's result carries the user id and a status
            // code.
            results.add(new TIMFriendResult());
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(results);
            }
        });
    }

    public void getUsersProfile(List<String> ids, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        final List<TIMUserProfile> profiles = new ArrayList<>();
        // Each profile is built from the id alone, with nothing fetched from the server as the SDK
        // does.
        for (String id : ids)
            profiles.add(new TIMUserProfile(id));
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(profiles);
            }
        });
    }

    boolean isBlocked(String id) {
        return blackList.contains(id);
    }

    void clear() {
        blackList.clear();
    }
}
