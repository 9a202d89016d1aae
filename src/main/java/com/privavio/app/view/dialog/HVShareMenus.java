/*
 * Share dialog for a history video player: each share button asks the player given to show to
 * share its shareContent, passing a fixed code per button. Any click, including the backdrop and
 * the close button, ends with dismiss.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huobao.zhangying.R;
import com.privavio.app.view.UIHistoryVideoPlayer;

public class HVShareMenus extends Dialog implements View.OnClickListener {

    private UIHistoryVideoPlayer player;

    public HVShareMenus(Context context) {
        super(context, R.style.shareBoardDialog);
        init(context);
    }

    private final void init(Context context) {
        setContentView(R.layout.main_room_share_menus);
        findViewById(R.id.room_share_board_view).setOnClickListener(this);
        findViewById(R.id.share_board_close).setOnClickListener(this);
        findViewById(R.id.share_wx).setOnClickListener(this);
        findViewById(R.id.share_friend).setOnClickListener(this);
        findViewById(R.id.share_wb).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_zone).setOnClickListener(this);
        findViewById(R.id.share_fb).setOnClickListener(this);
        findViewById(R.id.share_ins).setOnClickListener(this);
    }

    /**
     * The player is kept only until dismiss, so open the dialog through this method for the share
     * buttons to act.
     */
    public void show(UIHistoryVideoPlayer p) {
        player = p;
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.share_wx:
                if (player != null) {
                    // The number passed selects the share target for this button; each button
                    // passes its own fixed code.
                    player.onRequestShareContentTo(5, player.shareContent);
                }
                break;

            case R.id.share_friend:
                if (player != null) {
                    player.onRequestShareContentTo(6, player.shareContent);
                }
                break;

            case R.id.share_qq:
                if (player != null) {
                    player.onRequestShareContentTo(8, player.shareContent);
                }
                break;

            case R.id.share_ins:
                if (player != null) {
                    player.onRequestShareContentTo(3, player.shareContent);
                }
                break;

            case R.id.share_fb:
                if (player != null) {
                    player.onRequestShareContentTo(1, player.shareContent);
                }
                break;

            case R.id.share_zone:
                if (player != null) {
                    player.onRequestShareContentTo(9, player.shareContent);
                }
                break;

            case R.id.share_wb:
                if (player != null) {
                    player.onRequestShareContentTo(7, player.shareContent);
                }
                break;

            default:
                break;
        }
        // Runs after every click, so each share request closes the dialog.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Clearing the player means clicks after dismissal and before the next show do nothing.
        player = null;
        super.dismiss();
    }
}
