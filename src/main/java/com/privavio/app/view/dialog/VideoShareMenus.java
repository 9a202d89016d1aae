/*
 * A menu dialog for choosing a share target. show(activity, content) stores the VideoBaseShare
 * activity and ShareContent, then displays the menu. Each target button passes a fixed integer
 * code and the content to activity.onRequestShareContentTo. Until show has supplied both values,
 * clicks return early and leave the menu open; any other listened click, including the background
 * and close views, dismisses it. dismiss() calls initFlag on the activity and drops it, so the
 * menu must be shown again with an activity before sharing works.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.ShareContent;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.view.VideoBaseShare;

public class VideoShareMenus extends Dialog implements View.OnClickListener {
    private VideoBaseShare activity;
    private TextView room_share_board_title;
    private ShareContent shareContent;

    /**
     * 房间分享选项菜单
     */
    public VideoShareMenus(Context context) {
        super(context, R.style.shareBoardDialog);
        init(context);
    }

    /**
     * Registers every target button and both close views on the one listener. The title is set in
     * code, replacing whatever text the layout gives it.
     */
    private final void init(Context context) {
        setContentView(R.layout.main_room_share_menus);

        findViewById(R.id.room_share_board_view).setOnClickListener(this);
        findViewById(R.id.share_board_close).setOnClickListener(this);
        findViewById(R.id.share_wx).setOnClickListener(this);//微信好友
        findViewById(R.id.share_friend).setOnClickListener(this);//朋友圈
        findViewById(R.id.share_wb).setOnClickListener(this);//微博
        findViewById(R.id.share_qq).setOnClickListener(this);//qq
        findViewById(R.id.share_zone).setOnClickListener(this);//空间
        findViewById(R.id.share_fb).setOnClickListener(this);//FaceBook分享按钮
        findViewById(R.id.share_tt).setOnClickListener(this);//Twitter
        findViewById(R.id.share_ins).setOnClickListener(this);//Instagram
        findViewById(R.id.share_google).setOnClickListener(this);//Google+
        room_share_board_title = (TextView) findViewById(R.id.room_share_board_title);
        room_share_board_title.setText("分享");
    }

    public void show(VideoBaseShare activity, ShareContent shareContent) {
        this.activity = activity;
        this.shareContent = shareContent;
        super.show();
    }

    @Override
    public void onClick(View v) {
        // After dismiss() nulls the activity, a late click falls out here without sharing or
        // dismissing again.
        if (activity == null || shareContent == null)
            return;
        // Each button is bound to its own fixed code; the activity interprets the codes. Cases
        // without a match, such as the board view and the close button, fall through to dismiss.
        switch (v.getId()) {
            case R.id.share_wx://微信分享
                activity.onRequestShareContentTo(5, shareContent);


                break;
            case R.id.share_friend:
                activity.onRequestShareContentTo(6, shareContent);


                break;
            case R.id.share_qq://qq分享按钮
                activity.onRequestShareContentTo(8, shareContent);


                break;
            case R.id.share_google:
                activity.onRequestShareContentTo(4, shareContent);

                break;
            case R.id.share_tt:
                activity.onRequestShareContentTo(2, shareContent);


                break;
            case R.id.share_ins:
                activity.onRequestShareContentTo(3, shareContent);

                break;
            case R.id.share_fb:
                activity.onRequestShareContentTo(1, shareContent);

                break;
            case R.id.share_zone:
                activity.onRequestShareContentTo(9, shareContent);

                break;
            case R.id.share_wb://微博分享
                activity.onRequestShareContentTo(7, shareContent);

                break;

        }
        dismiss();
    }

    @Override
    public void dismiss() {
        L.e("dialog dismiss ~~~~~~~~~~~~");
        if (activity != null)
            activity.initFlag();
        activity = null;
        super.dismiss();
    }

}
