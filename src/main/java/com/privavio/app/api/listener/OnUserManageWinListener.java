/*
 * Actions chosen from the in-room user management menu.
 */
package com.privavio.app.api.listener;

/**
 * 直播间用户管理菜单
 */
public interface OnUserManageWinListener {
    void onReport();

    void onSpeakOpera();

    void onAdminOpera();

    void adminList();
}
