/*
 * Asks to show the user window for the tapped uid.
 */
package com.privavio.app.api.listener;

/**
 * 点击在线用户头像
 */
public interface OnlineItemClickListener {
    void onShowUserWindow(String uid);
}
