// Stand-in for Tencent IM SDK (TIM): a user's IM profile. The stand-in holds no nick names or faces,
// so those are empty (as the SDK gives an unset one) and the app falls back to its own data.
package com.tencent;

public class TIMUserProfile {
    private final String identifier;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }
}
