/*
 * A share board for a live room. show(RoomVideoRoom) stores the room, and each platform button
 * asks that room to share its roomShareContent using a numeric platform code. The room reference
 * lives only while the board is showing, because dismiss clears it. A dismissed board therefore
 * has to be reopened through show(room) before it can share again.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huobao.zhangying.R;
import com.privavio.app.view.RoomVideoRoom;

/**
 * 房间分享
 */
public class RoomShareMenus extends Dialog implements View.OnClickListener {

    /**
     * This is state shared by show, onClick and dismiss. It is null whenever the board has been
     * dismissed.
     */
    private RoomVideoRoom room;

    public RoomShareMenus(Context context) {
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
        findViewById(R.id.share_tt).setOnClickListener(this);
        findViewById(R.id.share_ins).setOnClickListener(this);
        findViewById(R.id.share_google).setOnClickListener(this);
    }

    /**
     * Calling the inherited no-argument show instead leaves room null, so only the close and
     * background taps do anything.
     */
    public void show(RoomVideoRoom room) {
        this.room = room;
        super.show();
    }

    @Override
    public void onClick(View view) {

        // Until a room with share content is set, share taps return here. The close button and the
        // background still dismiss the menu.
        if(this.room == null || this.room.roomShareContent == null) {
            if (view.getId() == R.id.share_board_close || view.getId() == R.id.room_share_board_view) {
                dismiss();
            }
            return;
        }

        // Each platform button maps to a fixed code; for example, share_fb calls
        // onRequestShareContentTo(1, content). Ids with no case here, such as the close button and
        // the background, share nothing.
        switch (view.getId()) {
            case R.id.share_wx:
                this.room.onRequestShareContentTo(5/*微信*/, this.room.roomShareContent);
                break;
            case R.id.share_friend:
                this.room.onRequestShareContentTo(6/*朋友圈*/, this.room.roomShareContent);
                break;
            case R.id.share_qq:
                this.room.onRequestShareContentTo(8/*QQ*/, this.room.roomShareContent);
                break;
            case R.id.share_google:
                this.room.onRequestShareContentTo(4/*谷歌*/, this.room.roomShareContent);
                break;
            case R.id.share_tt:
                this.room.onRequestShareContentTo(2/*推特*/, this.room.roomShareContent);
                break;
            case R.id.share_ins:
                this.room.onRequestShareContentTo(3/*INS*/, this.room.roomShareContent);
                break;
            case R.id.share_fb:
                this.room.onRequestShareContentTo(1/*FB*/, this.room.roomShareContent);
                break;
            case R.id.share_zone:
                this.room.onRequestShareContentTo(9/*QQ空间*/, this.room.roomShareContent);
                break;
            case R.id.share_wb:
                this.room.onRequestShareContentTo(7/*微博*/, this.room.roomShareContent);
                break;
        }
        // Every tap that gets past the guard dismisses the board, whether it shares or closes.
        dismiss();
    }

    @Override
    public void dismiss() {
        // The room is cleared before the super call, so a later tap or reopening cannot reuse a
        // room from an earlier showing.
        this.room = null;
        super.dismiss();
    }
}
