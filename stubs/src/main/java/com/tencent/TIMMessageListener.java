// Stand-in for Tencent IM SDK (TIM): listener for new messages. Returning true stops the messages
// from reaching the listeners registered after this one.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
