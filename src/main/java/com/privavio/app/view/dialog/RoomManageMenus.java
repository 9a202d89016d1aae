/*
 * A room management menu that shows one of two button sets, chosen by the current user's status:
 * status 1 gets the host set and any other value gets the admin set. show(boolean) picks the set
 * before display and chooses the label of the host's admin button. Clicks go to an
 * OnUserManageWinListener that is held only weakly, so the menu does not keep the listener alive.
 * Every action except report dismisses the menu afterwards.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.huobao.zhangying.R;
import com.privavio.app.api.listener.OnUserManageWinListener;
import com.privavio.app.model.MySelfInfo;

import java.lang.ref.WeakReference;

public class RoomManageMenus extends Dialog implements View.OnClickListener {
    //主播view、管理员view、管理按钮
    private View hostMenus, adminMenus;
    private Button adminOperaBtn;

    /**
     * This is null when no listener is registered. The referent can also be cleared by the garbage
     * collector, so every use checks both.
     */
    private WeakReference<OnUserManageWinListener> weakListener;

    public RoomManageMenus(Context context) {
        super(context, R.style.menusDialog);
        setContentView(R.layout.main_room_manage_menus);

        hostMenus = findViewById(R.id.host_menus);
        adminMenus = findViewById(R.id.admin_menus);
        //管理员
        findViewById(R.id.admin_manage_report).setOnClickListener(this);
        findViewById(R.id.admin_manage_speak).setOnClickListener(this);
        findViewById(R.id.admin_close_btn).setOnClickListener(this);
        //主播
        adminOperaBtn = ((Button) findViewById(R.id.host_manage_admin));
        adminOperaBtn.setOnClickListener(this);
        findViewById(R.id.host_manage_admin_list).setOnClickListener(this);
        findViewById(R.id.host_manage_speak).setOnClickListener(this);
        findViewById(R.id.host_close_btn).setOnClickListener(this);

        findViewById(R.id.base_view).setOnClickListener(this);
    }

    public void show(boolean isAdmin) {
        // MySelfInfo is read on every show, so a status change between showings switches which set
        // is visible.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            // isAdmin only selects which of the two admin label strings the host's button shows.
            adminOperaBtn.setText(isAdmin ? getContext().getString(R.string.ui_room_menus_admin_) : getContext().getString(R.string.ui_room_menus_admin));
            /* 1- 主播 / 其他-管理员 */
            if(adminMenus.getVisibility() == View.VISIBLE) {
                adminMenus.setVisibility(View.INVISIBLE);
            }
            if(hostMenus.getVisibility() != View.VISIBLE) {
                hostMenus.setVisibility(View.VISIBLE);
            }
        } else {
            /* 1- 主播 / 其他-管理员 */
            if(adminMenus.getVisibility() != View.VISIBLE) {
                adminMenus.setVisibility(View.VISIBLE);
            }
            if(hostMenus.getVisibility() == View.VISIBLE) {
                hostMenus.setVisibility(View.INVISIBLE);
            }
        }
        super.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Taps on the backdrop and on both close buttons fall through to the same dismiss.
            case R.id.base_view:
                //区域外点击
            case R.id.admin_close_btn:
            case R.id.host_close_btn:
                dismiss();
                break;
            case R.id.admin_manage_report:
                //举报
                if(weakListener != null && weakListener.get() != null) {
                    weakListener.get().onReport();
                }
                break;
            case R.id.admin_manage_speak:
            // Both roles' speak buttons share this branch and send the same onSpeakOpera call.
            case R.id.host_manage_speak:
                //禁言
                if(weakListener != null && weakListener.get() != null) {
                    weakListener.get().onSpeakOpera();
                }
                dismiss();
                break;
            case R.id.host_manage_admin:
                //设置或者取消管理员
                if(weakListener != null && weakListener.get() != null) {
                    weakListener.get().onAdminOpera();
                }
                dismiss();
                break;
            case R.id.host_manage_admin_list:
                if(weakListener != null && weakListener.get() != null) {
                    weakListener.get().adminList();
                }
                dismiss();
                break;
        }
    }

    /**
     * Passing null clears and drops any current reference, so later clicks notify nobody. A
     * non-null listener replaces the previous one rather than adding to it.
     */
    public void addOnUserManageListener(OnUserManageWinListener listener) {
        if(listener == null) {
            if(weakListener != null) {
                weakListener.clear();
                weakListener = null;
            }
            return;
        }
        weakListener = new WeakReference<OnUserManageWinListener>(listener);
    }
}
