/*
 * Carries one boolean, isAttention, set by the constructor and changeable later; it holds no count
 * itself, only this flag.
 */
package com.privavio.app.model.event;

/**
 * @类说明：刷新关注数量
 */
public class OnRefreshFollowCount {
    private boolean isAttention;

    public OnRefreshFollowCount(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }
}
