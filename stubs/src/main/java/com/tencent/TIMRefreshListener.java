// Stand-in for Tencent IM SDK (TIM): listener told when the conversation list changes.
package com.tencent;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
