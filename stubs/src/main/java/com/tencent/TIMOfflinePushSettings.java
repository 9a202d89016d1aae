// Stand-in for Tencent IM SDK (TIM): offline push settings of the logged-in user.
package com.tencent;

public class TIMOfflinePushSettings {
    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
