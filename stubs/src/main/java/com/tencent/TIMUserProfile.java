// Stand-in for Tencent IM SDK (TIM): a user's IM profile. The stand-in holds no nick names or faces:
// an unset nick name is null, which the app replaces with the user's id, and an unset face is empty.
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
        return null;
    }

    public String getFaceUrl() {
        return "";
    }
}
