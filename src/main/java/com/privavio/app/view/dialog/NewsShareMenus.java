/*
 * Shows a share dialog for a piece of content and forwards the chosen share button to a BaseShare
 * target. show stores the target and the content. A click on a share button passes a fixed integer
 * code with the content to onRequestShareContentTo, and any click dismisses the dialog once both
 * are set. Dismissing calls initFlag on the target and drops it.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.ShareContent;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.view.BaseShare;

public class NewsShareMenus extends Dialog implements View.OnClickListener {
    private BaseShare activity;
    private TextView room_share_board_title;

    private ShareContent shareContent;
    public NewsShareMenus(Context context) {
        super(context, R.style.shareBoardDialog);
        init(context);
    }

    private final void init(final Context context) {
        setContentView(R.layout.main_room_share_menus);

        // Every button, including the backdrop view and the close button, goes to onClick; the
        // title is set to fixed text.
        findViewById(R.id.room_share_board_view).setOnClickListener(this);
        findViewById(R.id.share_board_close).setOnClickListener(this);
        findViewById(R.id.share_wx).setOnClickListener(this);
        findViewById(R.id.share_friend).setOnClickListener(this);
        findViewById(R.id.share_wb).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_zone).setOnClickListener(this);
        findViewById(R.id.share_fb).setOnClickListener(this);
        findViewById(R.id.share_tt).setOnClickListener(this);
        findViewById(R.id.share_ins).setOnClickListener(this);
        findViewById(R.id.share_google).setOnClickListener(this);
        room_share_board_title = findViewById(R.id.room_share_board_title);
        room_share_board_title.setText("分享");
    }

    /**
     * Both arguments are needed: onClick ignores every click while either is null.
     */
    public void show(BaseShare share,ShareContent shareContent) {
        activity = share;
        this.shareContent=shareContent;
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Ids with no case, such as the backdrop and close, skip the share call and only dismiss.
        if (activity == null||shareContent==null){
            return;
        } else {
            switch (v.getId()){
                case R.id.share_wx:
                    activity.onRequestShareContentTo(5,shareContent);
                    break;
                case R.id.share_friend:
                    activity.onRequestShareContentTo(6,shareContent);
                    break;
                case R.id.share_qq:
                    activity.onRequestShareContentTo(8,shareContent);
                    break;
                case R.id.share_google:
                    activity.onRequestShareContentTo(4,shareContent);
                    break;
                case R.id.share_tt:
                    activity.onRequestShareContentTo(2,shareContent);
                    break;
                case R.id.share_ins:
                    activity.onRequestShareContentTo(3,shareContent);
                    break;
                case R.id.share_fb:
                    activity.onRequestShareContentTo(1,shareContent);
                    break;
                case R.id.share_zone:
                    activity.onRequestShareContentTo(9,shareContent);
                    break;
                case R.id.share_wb:
                    activity.onRequestShareContentTo(7,shareContent);
                    break;
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        L.e("dialog dismiss ~~~~~~~~~~~~");
        // initFlag runs on each dismiss while a target is held. Clearing the target afterwards
        // makes later clicks do nothing until show is called again.
        if (activity != null) {
            activity.initFlag();
        }
        activity = null;
        super.dismiss();
    }
}
