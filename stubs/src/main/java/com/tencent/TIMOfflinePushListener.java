// Stand-in for Tencent IM SDK (TIM): listener for offline push notifications.
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
