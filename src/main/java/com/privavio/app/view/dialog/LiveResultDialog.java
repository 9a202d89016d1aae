/*
 * Shows the end-of-broadcast figures (watch count, tickets, praise, duration, and a host-only
 * block) with a row of share buttons, and reports back to the live room screen that opened it. The
 * room is kept only when the context is a RoomVideoRoom. Close, back-key and share actions all go
 * through that reference, and dismiss clears it, so after dismissal, or under another context,
 * they do nothing. The room fills the figures through the string setters and toggles the host and
 * share areas. The flag from setInAVRoom is handed to onLiveResultClose on close.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.view.RoomVideoRoom;

public class LiveResultDialog  extends Dialog implements View.OnClickListener {
	/**
	 * Passed unchanged to onLiveResultClose, so it stays false unless setInAVRoom is called before
	 * closing.
	 */
	private boolean mInAVRoom = false;
	/**
	 * Null when built from a non-room context or after dismiss; every callback checks it first.
	 */
	private RoomVideoRoom videoRoom;

	public LiveResultDialog(Context context){
		super(context, R.style.slideRightDialog);
		if(context instanceof  RoomVideoRoom)
			videoRoom = (RoomVideoRoom)context;
		init(context);
	}

	private TextView watchCountView;
	private TextView ticketsView;
	private TextView praiseView;
	private TextView durationView;
	private View hostView;
	private ImageButton wxBtn;
	private ImageButton friendBtn;
	private ImageButton qqBtn;
	private ImageButton zoneBtn;
	private ImageButton wbBtn;
	private ImageButton fbBtn;
	private ImageButton ttBtn;
	private ImageButton insBtn;
	private ImageButton googleBtn;
	private View shareBar;

	/**
	 * Looks up each view once and makes this dialog the click listener for the close button and
	 * all nine share buttons, so onClick must tell them apart by view id.
	 */
	private final void init(Context context) {
		setContentView(R.layout.live_result_dialog);
		shareBar = findViewById(R.id.share_menus_bar);
		watchCountView = (TextView)findViewById(R.id.watch_count_view);
		hostView = findViewById(R.id.host_extra_result_box);
		ticketsView = (TextView)findViewById(R.id.tickets_count_view);
		praiseView = (TextView)findViewById(R.id.praise_count_view);
		durationView = (TextView)findViewById(R.id.duration_view);

		findViewById(R.id.live_result_close_btn).setOnClickListener(this);
		
		wxBtn = (ImageButton) findViewById(R.id.share_to_wx);
		wxBtn.setOnClickListener(this);
		friendBtn = (ImageButton) findViewById(R.id.share_to_friend);
		friendBtn.setOnClickListener(this);
		qqBtn = (ImageButton) findViewById(R.id.share_to_qq);
		qqBtn.setOnClickListener(this);
		zoneBtn = (ImageButton)findViewById(R.id.share_to_qq_zone);
		zoneBtn.setOnClickListener(this);
		wbBtn = (ImageButton) findViewById(R.id.share_to_sina);
		wbBtn.setOnClickListener(this);

		fbBtn = (ImageButton) findViewById(R.id.share_to_fb);
		fbBtn.setOnClickListener(this);

		ttBtn = (ImageButton) findViewById(R.id.share_to_tt);
		ttBtn.setOnClickListener(this);

		insBtn = (ImageButton) findViewById(R.id.share_to_ins);
		insBtn.setOnClickListener(this);

		googleBtn = (ImageButton) findViewById(R.id.share_to_google);
		googleBtn.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports the close and dismisses only while a room is attached; in both cases the
		// key is not passed to the default dialog handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(videoRoom != null) {
				videoRoom.onLiveResultClose(mInAVRoom);
				dismiss();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		if(videoRoom != null) {
			if (v.getId() == R.id.live_result_close_btn) {
				videoRoom.onLiveResultClose(mInAVRoom);
				dismiss();
			} else {
				// Any click other than close counts as a share request; an id that matches no
				// share button only resets the icons.
				shareView(v.getId());
			}
		}
	}

	public void hideShareBar(){
		// INVISIBLE rather than GONE keeps the bar's space, so the rest of the layout does not
		// shift.
		if(shareBar.getVisibility() == View.VISIBLE) {
			shareBar.setVisibility(View.INVISIBLE);
		}
	}
	private void shareView(int id){
		// Until the room has share content, a tap changes no icon and shares nothing.
		if(videoRoom != null && videoRoom.roomShareContent != null) {
			// All nine icons go back to normal first, so only the most recently tapped target
			// shows as selected.
			wxBtn.setImageResource(R.mipmap.live_result_wx_icon_normal);
			qqBtn.setImageResource(R.mipmap.live_result_qq_icon_normal);
			zoneBtn.setImageResource(R.mipmap.live_result_zone_icon_normal);
			friendBtn.setImageResource(R.mipmap.live_result_friend_icon_normal);
			wbBtn.setImageResource(R.mipmap.live_result_wb_icon_normal);
			fbBtn.setImageResource(R.mipmap.live_result_fb_icon_normal);
			ttBtn.setImageResource(R.mipmap.live_result_tt_icon_normal);
			insBtn.setImageResource(R.mipmap.live_result_ins_icon_normal);
			googleBtn.setImageResource(R.mipmap.live_result_google_icon_normal);

			// Each target passes its own integer code to the room, together with the room's share
			// content.
			switch (id) {
				case R.id.share_to_wx: {
					wxBtn.setImageResource(R.mipmap.live_result_wx_icon_selected);
					videoRoom.onRequestShareContentTo(5, videoRoom.roomShareContent);
					break;
				}
				case R.id.share_to_friend: {
					friendBtn.setImageResource(R.mipmap.live_result_friend_icon_selected);
					videoRoom.onRequestShareContentTo(6, videoRoom.roomShareContent);
					break;
				}
				case R.id.share_to_fb: {
					fbBtn.setImageResource(R.mipmap.live_result_fb_icon_selected);
					videoRoom.onRequestShareContentTo(1, videoRoom.roomShareContent);
					break;
				}
				case R.id.share_to_google: {
					googleBtn.setImageResource(R.mipmap.live_result_google_icon_selected);
					videoRoom.onRequestShareContentTo(4, videoRoom.roomShareContent);
					break;
				}
				case R.id.share_to_tt: {
					ttBtn.setImageResource(R.mipmap.live_result_tt_icon_selected);
					videoRoom.onRequestShareContentTo(2, videoRoom.roomShareContent);
					break;
				}
				case R.id.share_to_ins: {
					insBtn.setImageResource(R.mipmap.live_result_ins_icon_selected);
					videoRoom.onRequestShareContentTo(3, videoRoom.roomShareContent);
					break;
				}
				case R.id.share_to_qq: {
					qqBtn.setImageResource(R.mipmap.live_result_qq_icon_selected);
					videoRoom.onRequestShareContentTo(8, videoRoom.roomShareContent);
					break;
				}
				case R.id.share_to_qq_zone: {
					zoneBtn.setImageResource(R.mipmap.live_result_zone_icon_selected);
					videoRoom.onRequestShareContentTo(9, videoRoom.roomShareContent);
					break;
				}
				case R.id.share_to_sina: {
					wbBtn.setImageResource(R.mipmap.live_result_wb_icon_selected);
					videoRoom.onRequestShareContentTo(7, videoRoom.roomShareContent);
					break;
				}
			}
		}
	}

	/**
	 * true shows the host-only block; false hides it with GONE so it takes no space; the
	 * visibility checks skip redundant updates.
	 */
	public void showHost(boolean b){
		if(b){
			if(hostView.getVisibility() != View.VISIBLE) {
				hostView.setVisibility(View.VISIBLE);
			}
		}else{
			if(hostView.getVisibility() == View.VISIBLE) {
				hostView.setVisibility(View.GONE);
			}
		}
	}

	public void setWatchCountView(String watchCounts){
		// findViewById returns null when the layout has no view with that id, so each setter skips
		// the update in that case.
		if(watchCountView != null){
			watchCountView.setText(watchCounts);
		}
	}

	public void setTicketsView(String income){
		if(ticketsView != null){
			ticketsView.setText(income);
		}
	}

	public void setPraiseView(String praiseCounts){
		if(praiseView != null){
			praiseView.setText(praiseCounts);
		}
	}
	
	public void setDurationView(String duration){
		if(durationView != null){
			durationView.setText(duration);
		}
	}

	public void setInAVRoom(boolean b){
		mInAVRoom = b;
	}

	@Override
	public void dismiss(){
		// Clearing the room before the base dismiss makes later clicks and back presses inert and
		// drops the dialog's reference to the room screen.
		videoRoom = null;
		super.dismiss();
	}
}
