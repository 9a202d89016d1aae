/*
 * Runs the live video room screen for both the broadcaster and viewers: it enters the AV room,
 * shows the video layer and the room overlay window, and leaves the room again through the
 * presenters. The screen branches on MySelfInfo's identity status: 1 takes the host path
 * (heartbeat, interaction approval dialogs, end-of-live statistics), and other values take the
 * viewer path (entry notice, requests to join on video, paid-room charging). Callbacks from
 * EnterQuitePresenter and RoomPresenter drive the flow from enterRoomComplete to startSuccess, and
 * later from prepareQuitRoom to quiteRoomComplete and the result dialog. Timed steps and
 * cross-thread updates all go through the single main-thread mHandler. Counters, dialogs and the
 * interacting-member map are shared between the IM callbacks, the broadcast receiver and that
 * handler.
 */
package com.privavio.app.view;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.huobao.zhangying.R;
import com.privavio.app.adapter.Adapter_Pro;
import com.privavio.app.api.OnDialogClickListener;
import com.privavio.app.api.OnRoomPayListener;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.LiveRoomInfo;
import com.privavio.app.model.MsgSender;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.ProModel;
import com.privavio.app.model.ShareContent;
import com.privavio.app.model.StoreModel;
import com.privavio.app.model.entity.ProEntity;
import com.privavio.app.model.entity.StoreEntity;
import com.privavio.app.model.event.OnUpdateBalance;
import com.privavio.app.model.event.OnVideoShow;
import com.privavio.app.model.event.WeiXinEvent;
import com.privavio.app.model.gift.Gift;
import com.privavio.app.model.msg.EnterMsg;
import com.privavio.app.model.msg.MultiVideoMsg;
import com.privavio.app.model.response.LiveEndModel;
import com.privavio.app.model.response.LiveRoomMode;
import com.privavio.app.model.response.MsgModel;
import com.privavio.app.model.response.RoomPayModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.presenters.EnterQuitePresenter;
import com.privavio.app.presenters.RoomPresenter;
import com.privavio.app.presenters.viewinterface.EnterQuiteRoomView;
import com.privavio.app.presenters.viewinterface.RoomView;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.dialog.LiveResultDialog;
import com.privavio.app.view.dialog.LiveRoomWin;
import com.privavio.app.view.dialog.RoomCoverDialog;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class RoomVideoRoom extends BaseShare implements EnterQuiteRoomView,
		RoomView, View.OnClickListener, OnRoomPayListener {
	private static final String TAG = "LiveVideoRoom";
	/**
	 * Message codes for mHandler. TIMEOUT_RESPONSE fires 20 s after a join request reaches the
	 * host; REFRESH_JOIN_REQ fires 20 s after a viewer sends one.
	 */
	private static final int TIMEOUT_RESPONSE = 1;

	private static final int REFRESH_JOIN_REQ = 2;

	public static final boolean DEBUG_INTERACT = false;

	/**
	 * COUNT_DOWN_START and HIDE_COUNT_DOWN_VIEW drive the host's start countdown.
	 * ADD_VIDEO_REQUEST and DEL_VIDEO_REQUEST let interactMembers change on the handler thread, in
	 * the same order as the requests that caused them.
	 */
	private static final int COUNT_DOWN_START = 4;
	private static final int HIDE_COUNT_DOWN_VIEW = 5;
	private static final int ADD_VIDEO_REQUEST = 6;
	private static final int DEL_VIDEO_REQUEST = 7;

	/**
	 * SHOW_ROOM_PAY opens the pay dialog after the free period, and ROOM_PAY_EXCUTE repeats a
	 * charge. REQUEST_PAY_RECHARGE is the request code used when the recharge screen is opened for
	 * a result.
	 */
	private static final int SHOW_ROOM_PAY = 119;
	private static final int ROOM_PAY_EXCUTE = 120;
	private static final int REQUEST_PAY_RECHARGE = 121;
	private FrescoImageView interactMemberHeadView;
	private TextView interactMemberNick;
	
	/**
	 * Both entries are checked in onCreate and requested together, so a single permission dialog
	 * covers camera and microphone.
	 */
	public static final String[] AV_PERMISSION = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA, };
	public static final int REQUEST_CODE_ASK_PERMISSIONS=102;
	private TextView multiVideoStateView;
	private RelativeLayout coverView;
	private FrescoImageView coverImage;
	private ImageView loadView;
	private AnimationDrawable loadAniDraw;
	private String liveType="0";
	private Animation countDownAnim;
	private LiveResultDialog resultDialog;
	private View avView;
	private boolean isShowResult = false;
	/**
	 * Number of members whose join request the host has accepted or still has open, capped at 3 in
	 * onHostShowMultiVideoDialog. Every decrement is guarded so the value never goes below zero.
	 */
	private int memberVideoCount = 0;
	/**
	 * Maps uid to the MsgSender of members the host has let onto video. ACTION_SWITCH_VIDEO reads
	 * it to fill the cancel dialog, and it is emptied entry by entry on refusal, timeout or quit.
	 */
	private ConcurrentHashMap<String, MsgSender> interactMembers = new ConcurrentHashMap<String, MsgSender>();
	private String interactInfoFormat;
	private TextView liveExtraView;
	private Dialog hostInteractDlg;
	private Dialog hostCancelInteractDlg;
	private String waitHostResponseMsg;
	private Dialog multiVideoStateDlg;
	private EnterMsg enterMsg;
	private EnterQuitePresenter mEnterRoomHelper;
	public RoomPresenter mRoomPresenter;
	private LiveRoomWin win;
	private MsgSender mMsgSender;
	private AtomicLong mOnlineCount;
	private String[] friendIds;
	/**
	 * Reset on a successful host entry in enterRoomComplete. The heartbeat and the end request
	 * both compute their timeSpan from this value.
	 */
	private long liveStartTime = System.currentTimeMillis();
	private long liveTotalTime = 0;
	private String roomLiveNo;
	/**
	 * watchCount only grows (entries and syncWatchCount), whereas mOnlineCount also falls on
	 * memberQuit. Both are reported by the heartbeat and by the end request.
	 */
	public AtomicLong watchCount = new AtomicLong(0);
	/**
	 * Latches onHostInitOnlineCount so only the first online count seeds the counters.
	 */
	private boolean isInitReportOnlineCount = false;
	private TextView memberInteractInfo;
	private TextView countView;
	private Timer heartBeatTimer;
	private HeartBeatTask heartBeatTask;
	private OKHttpParam heartParam;
	public ShareContent roomShareContent = null;
    /**
     * Start value of the host countdown. With 3, initView queues the digits 3, 2 and 1.
     */
    private int count = 3;
	private String[] recordIds;
	/**
	 * Set by the forced-exit broadcast so that quiteRoomComplete opens ForceLoginOut instead of
	 * only showing the result.
	 */
	private boolean isForceLoginOut = false;
	/**
	 * One minute in milliseconds, the delay before each repeated room charge.
	 */
	private static final long PAY_PERIOD = 1 * 60 * 1000;
	private RoomCoverDialog payDialog;
	private TextView text_view;
	private ImageView img_view;
	private StoreEntity storeEntity;
	private Adapter_Pro adapter;
	PullToRefreshGridView home_pull_refresh_list;
	GridView gridview;
	/**
	 * Page index for the goods list, 1-based. It is reset to 1 on pull-down and rolled back when a
	 * later page fails.
	 */
	private int m_CurrentPage = 1;
	private MsgModel msgModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the saved locale before setContentView, so the layout and every getString below
		// use the chosen language.
		switchLanguage();
		
		friendIds = getIntent().getStringArrayExtra("extra_friend_ids");
		liveType = getIntent().getStringExtra("extra_live_type");
		// A missing or empty live type falls back to "0" before it is handed to
		// EnterQuitePresenter.
		if(liveType==null||"".equals(liveType)){
			liveType = "0";
		}
		CurLiveInfo.isInRoom = true;
		isForceLoginOut = false;
		mMsgSender = new MsgSender();
		mMsgSender.setUid(MySelfInfo.getInstance().getId());
		mMsgSender.setAvatar(MySelfInfo.getInstance().getAvatar());
		mMsgSender.setNickname(MySelfInfo.getInstance().getNickName());

		EventBus.getDefault().register(this);

		// The handler is installed on the current thread only, which is the UI thread here, so
		// crashes on other threads bypass it.
		mCrashHandler = new CustomExceptionHandler();
		Thread.currentThread().setUncaughtExceptionHandler(mCrashHandler);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮

		registerReceiver();

		setContentView(R.layout.live_video_room);

		// initView dereferences many views and dialogs; if any is absent the screen closes at once
		// instead of running half-built.
		try {
			initView();
		} catch (NullPointerException exc) {
			finish();
			return;
		}

		mEnterRoomHelper = new EnterQuitePresenter(this, this);
		mEnterRoomHelper.setLiveParams(liveType, friendIds);
		mRoomPresenter = new RoomPresenter(this, this);
		// Without an AV context neither creating nor entering can work. The crash reporter records
		// which of the two failed, and the activity closes before startEnterRoom is called.
		if (QavsdkControl.getInstance().getAVContext() == null) {
			if (MySelfInfo.getInstance().getIdStatus() == 1) {
				CrashReport
						.postCatchedException(new Throwable(
								"create Room failed：QavsdkControl.getInstance().getAVContext()==null"));
			} else {
				CrashReport
						.postCatchedException(new Throwable(
								"enter Room failed：QavsdkControl.getInstance().getAVContext()==null"));
			}
			finish();
			return;
		}
		mEnterRoomHelper.startEnterRoom();

		mRoomPresenter.setCameraPreviewChangeCallback();
		// Only identity status 0 asks for camera and microphone here. The request is skipped when
		// both are already granted.
		if(MySelfInfo.getInstance().getIdStatus() == 0){
			int a = ContextCompat.checkSelfPermission(this, AV_PERMISSION[0]);
			int v = ContextCompat.checkSelfPermission(this, AV_PERMISSION[1]);
			if (a != PackageManager.PERMISSION_GRANTED || v != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, AV_PERMISSION, REQUEST_CODE_ASK_PERMISSIONS);
			}
		}

		mOnlineCount = new AtomicLong(0);

		// Clears any gift selection left over from a previous room. A null gift list is caught and
		// only printed.
		try {
			for (Gift gift : KKYApp.getInstance().GIFTS) {
				 gift.setSelected(false);
			}
		} catch (NullPointerException exc) {
			exc.printStackTrace();
		}

		resultDialog = new LiveResultDialog(this);
		roomShareContent = new ShareContent(this);
		roomShareContent.setLiveTitle(CurLiveInfo.getHostName(),
				CurLiveInfo.getTitle());
		roomShareContent.setLiveSummary();
		roomShareContent.setImageUrl(CurLiveInfo.getCoverurl());
		// The live id is not known yet at this point; startSuccess rebuilds this URL once
		// get_room_info returns roomLiveNo.
		roomShareContent.setTargetUrl("http://live.example/?svc=share&cmd=index&uid="+CurLiveInfo.getHostID()+"&liveid="+ roomLiveNo);
		
		// Writes the app's stored screen size into the result dialog window's layout params
		// object.
		WindowManager.LayoutParams attributes = resultDialog.getWindow().getAttributes();
		attributes.width = (int) KKYApp.getInstance().screenWidth;
		attributes.height = (int) KKYApp.getInstance().screenHeight;
	}

	/**
	 * Reads the saved language code: 1 selects simplified Chinese, 2 selects English, and any
	 * other value, including the default 0 for a missing key, keeps the device locale.
	 */
	private void switchLanguage() {
		SharedPreferences preference = getSharedPreferences("ky_current_language_config", MODE_PRIVATE);
		int languageCode = preference.getInt("kky_current_language_code", 0);
		Resources resources = this.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// 应用用户选择语言
		switch (languageCode) {
			case 1:
				config.locale = Locale.SIMPLIFIED_CHINESE;
				break;
			case 2:
				config.locale = Locale.ENGLISH;
				break;
			default:
				config.locale = Locale.getDefault();
				break;
		}
		resources.updateConfiguration(config, dm);
	}

	/**
	 * EventBus may deliver this off the UI thread, so the cover is hidden through mHandler. It
	 * only acts while the cover is still visible, which happens the first time video appears.
	 */
	@Subscribe
	public void videoShow(OnVideoShow onVideoShow) {
		if (coverView != null && coverView.getVisibility() == View.VISIBLE) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (loadAniDraw != null) {
						loadAniDraw.stop();
					}
					coverView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	@Subscribe
	public void onWXShare(WeiXinEvent wxevent) {
		int errorcode = wxevent.getCode();
		// Only result code 3 is passed on to the share callback inherited from BaseShare; other
		// codes are ignored.
		if (3 == errorcode) {
			onPlatformShareBack(5);
		}
	}

	private void initView() {
		liveExtraView = (TextView) findViewById(R.id.live_extra_info_view);

		// Host screens get the approve and cancel interaction dialogs, while viewers get the
		// waiting-state dialog. Later code null-checks whichever set was not built.
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			initHostInteractDlg();
			initHostCancelInteractDlg();
		} else {
			initMultiVideoStateDlg();
		}
		avView = findViewById(R.id.av_video_layer_ui);

		coverView = (RelativeLayout) findViewById(R.id.live_room_cover_view);
		coverImage = (FrescoImageView) findViewById(R.id.live_video_cover_image);
		coverImage.setImageURI(Uri.parse(CurLiveInfo.getCoverurl()));
		loadView = (ImageView) findViewById(R.id.loadingImageView);

		// The loading image's background must be an AnimationDrawable; if it is not, the cast
		// throws before the cover is complete.
		loadAniDraw = (AnimationDrawable) loadView.getBackground();
		loadAniDraw.start();

		countDownAnim = AnimationUtils.loadAnimation(this,
				R.anim.host_start_count_down);
		countDownAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Sent when each digit's animation ends. The next COUNT_DOWN_START removes it, so
				// only the last digit actually hides the view.
				mHandler.sendEmptyMessage(HIDE_COUNT_DOWN_VIEW);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

		});

		countView = (TextView) findViewById(R.id.start_count_view);
		if (MySelfInfo.getInstance().getIdStatus() == 1
				&& countView != null) {
			int interval;
			Message msg;
			// Traced with count 3: i=3 gets interval 1 and is sent at 1000 ms, i=2 at 2000 ms, and
			// i=1 at 3000 ms, so the digits show in falling order one second apart.
			for (int i = count; i > 0; i--) {
				msg = mHandler.obtainMessage();
				msg.what = COUNT_DOWN_START;
				msg.obj = i;
				interval = count - i + 1;
				mHandler.sendMessageDelayed(msg, interval * 1000);
			}
		}
	}

	/**
	 * Built with an empty description. onHostShowMultiVideoDialog fills in the text and stores the
	 * requester's uid as the view tag, which the agree and refuse buttons read back.
	 */
	private void initHostInteractDlg() {
		hostInteractDlg = new Dialog(this, R.style.dialog);
		hostInteractDlg.setCanceledOnTouchOutside(false);
		hostInteractDlg.setContentView(R.layout.host_interact_dialog);
		memberInteractInfo = (TextView) hostInteractDlg
				.findViewById(R.id.host_interact_dialog_description);
		memberInteractInfo.setText("");
		interactInfoFormat = getString(R.string.ui_video_interact_description);

		hostInteractDlg.findViewById(R.id.host_interact_dialog_agree)
				.setOnClickListener(this);
		hostInteractDlg.findViewById(R.id.host_interact_dialog_refuse)
				.setOnClickListener(this);

		Window dialogWindow = hostInteractDlg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	private void initHostCancelInteractDlg() {
		hostCancelInteractDlg = new Dialog(this, R.style.dialog);
		// Touching outside closes this dialog without ending the member's video.
		hostCancelInteractDlg.setCanceledOnTouchOutside(true);
		hostCancelInteractDlg.setContentView(R.layout.host_cancel_interact_dialog);

		interactMemberHeadView = (FrescoImageView) hostCancelInteractDlg.findViewById(R.id.interact_member_head_view);
		interactMemberNick = (TextView) hostCancelInteractDlg.findViewById(R.id.interact_member_nick_view);
		interactMemberNick.setText("");
		hostCancelInteractDlg.findViewById(R.id.host_close_interact_video)
				.setOnClickListener(this);
		hostCancelInteractDlg.findViewById(R.id.host_cancel_interact_dialog_close)
				.setOnClickListener(this);

		Window dialogWindow = hostCancelInteractDlg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	private void initMultiVideoStateDlg() {
		// The waiting text is kept in a field because a failed host response overwrites the title,
		// and onMemberRequestMultiVideo restores it on each new request.
		waitHostResponseMsg = getString(R.string.ui_video_interact_wait);
		multiVideoStateDlg = new Dialog(this, R.style.dialog);
		multiVideoStateDlg.setCanceledOnTouchOutside(true);
		multiVideoStateDlg.setContentView(R.layout.member_multi_video_state_dialog);
		multiVideoStateView = (TextView) multiVideoStateDlg.findViewById(R.id.multi_video_state_dlg_title);
		multiVideoStateView.setText(waitHostResponseMsg);

		multiVideoStateDlg.findViewById(R.id.close_multi_video_state_dlg)
				.setOnClickListener(this);

		Window dialogWindow = multiVideoStateDlg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// No break follows this case, so after ending the member's video the code falls into the
		// next case and also closes the cancel dialog.
		case R.id.host_close_interact_video:
			if (interactMemberNick.getTag() != null) {
				String memberId = interactMemberNick.getTag().toString();
				cancelMemberView(memberId);
			}
		case R.id.host_cancel_interact_dialog_close:
			if (hostCancelInteractDlg != null) {
				hostCancelInteractDlg.dismiss();
			}
			break;
		case R.id.host_interact_dialog_refuse:
			// Removing the pending timeout keeps TIMEOUT_RESPONSE from refusing the same member a
			// second time. An empty tag breaks out early and leaves the dialog and the count as
			// they were.
			mHandler.removeMessages(TIMEOUT_RESPONSE);
			if (memberInteractInfo.getTag() != null) {
				String id = memberInteractInfo.getTag().toString();
				if(id == null || "".equals(id)){
					break;
				}
				delMember(id);
				refuseMultiVideo(id);
			}
			if (hostInteractDlg != null && hostInteractDlg.isShowing()) {
				hostInteractDlg.dismiss();
			}
			if (memberVideoCount > 0) {
				memberVideoCount--;
			}
			break;
		case R.id.host_interact_dialog_agree:
			// Code 2061 is sent directly to the requester. memberVideoCount is not changed here
			// because it was already raised when the request arrived.
			mHandler.removeMessages(TIMEOUT_RESPONSE);
			if (memberInteractInfo.getTag() != null) {
				mRoomPresenter.sendC2CMessage(
						2061, "",
						memberInteractInfo.getTag().toString());
			}
			if (hostInteractDlg != null && hostInteractDlg.isShowing()) {
				hostInteractDlg.dismiss();
			}
					break;
		case R.id.gain_link:
			showPopwindow();
			break;
		case R.id.multi_video_opera_btn:
			onMemberRequestMultiVideo();
			break;
		case R.id.close_multi_video_state_dlg:
			if (multiVideoStateDlg != null) {
				multiVideoStateDlg.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Probes the camera by opening and releasing it at once, so a device whose camera is busy or
	 * missing gets a toast instead of a request the host could accept.
	 */
	private void onMemberRequestMultiVideo() {
		boolean noCamera = false;
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
			noCamera = true;
		} finally {
			if (c != null) {
				try {
					c.release();
				} catch (Exception e) {
				}
			}
		}
		if (noCamera) {
			Toast.makeText(this, getString(R.string.camera_disable_msg),
					Toast.LENGTH_LONG).show();
		} else {
			// The request is an action-2060 MsgModel whose action param is a serialised
			// MultiVideoMsg carrying this user's MsgSender. It is sent one-to-one to the host.
			MsgModel msgModel = new MsgModel();
			msgModel.setUserAction(2060);
			MultiVideoMsg multiVideoMsg = new MultiVideoMsg();
			multiVideoMsg.setFuser(mMsgSender);
			msgModel.setActionParam(OKHttp.GSON.toJson(multiVideoMsg));

			mRoomPresenter.sendC2CMsg(OKHttp.GSON.toJson(msgModel),
					CurLiveInfo.hostID);

			// The interactive button stays off until the host answers, the 20 s REFRESH_JOIN_REQ
			// fires, or the member's video ends.
			if (win != null) {
				win.interactiveVideoEnable(false);
			}

			if (multiVideoStateDlg != null) {
				if (multiVideoStateView != null) {
					multiVideoStateView.setText(waitHostResponseMsg);
				}
				multiVideoStateDlg.show();
			}
			mHandler.sendEmptyMessageDelayed(REFRESH_JOIN_REQ, 20 * 1000);
		}
	}

	@Override
	public void onHostShowMultiVideoDialog(MsgSender msgSender) {
		// Caps open and accepted requests at three. With counts 0, 1 or 2 the request is shown; at
		// 3 the sender is refused at once and the count stays at 3.
		if (memberVideoCount < 3) {
			memberVideoCount++;
			// The member is added through the handler, so the entry is in the map before any later
			// DEL_VIDEO_REQUEST for the same uid.
			Message message = mHandler.obtainMessage();
			message.what = ADD_VIDEO_REQUEST;
			message.obj = msgSender;
			mHandler.sendMessage(message);
			// Rebuilt if it is missing, since a viewer-side initView never creates the host
			// dialogs.
			if (hostInteractDlg == null) {
				initHostInteractDlg();
			}
			memberInteractInfo.setText(String.format(interactInfoFormat,
					msgSender.getNickname()));
			memberInteractInfo.setTag(msgSender.getUid());
			hostInteractDlg.show();

			// Auto-refuses after 20 s. The uid travels in msg.obj so the timeout refuses the right
			// member even if another request has replaced the dialog tag.
			Message msg = mHandler.obtainMessage();
			msg.what = TIMEOUT_RESPONSE;
			msg.obj = msgSender.getUid();
			mHandler.sendMessageDelayed(msg, 20 * 1000);
		} else {
			refuseMultiVideo(msgSender.getUid());
		}
	}

	@Override
	public void onHostResponseMultiVideo(boolean isSuccess, String msg) {
		// Any answer from the host cancels the viewer's 20 s waiting timeout.
		mHandler.removeMessages(REFRESH_JOIN_REQ);
		if (isSuccess) {
			if (multiVideoStateDlg != null && multiVideoStateDlg.isShowing()) {
				multiVideoStateDlg.dismiss();
			}
			// On approval this user switches to the video member role. The -1L and the role name
			// are passed to RoomPresenter exactly as they appear here.
			mRoomPresenter.changeAuthandRole(true,
					-1L, "VideoMember");
		} else {
			// On refusal the waiting dialog shows the host's message and the request button is
			// re-enabled, but only for non-host users; everyone gets the toast.
			if (MySelfInfo.getInstance().getIdStatus() != 1) {
				if (win != null) {
					win.interactiveVideoEnable(true);
				}
				if (multiVideoStateView != null) {
					multiVideoStateView.setText(msg);
				}
				if (multiVideoStateDlg != null && !isFinishing()) {
					multiVideoStateDlg.show();
				}
			}
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	private void refuseMultiVideo(String uid) {
		mRoomPresenter.sendC2CMessage(2062,
				"", uid);
	}

	@Override
	public void onCancelMemberInteractVideo() {
		// The join button comes back only for users whose level is at least 1.
		if(MySelfInfo.getInstance().getLvl() >=1 ){
		if (win != null) {
			win.interactiveVideoEnable(true);
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		QavsdkControl.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		QavsdkControl.getInstance().onPause();
	}

	/**
	 * Lazily creates the shared param, a daemon timer and the task, then schedules the task with
	 * no delay and a 30 s period. startSuccess calls it only on the host path.
	 */
	private void startHeartBeat() {
		if (heartParam == null) {
			heartParam = OKHttpParam.builder(false);
		}
		if (heartBeatTimer == null) {
			heartBeatTimer = new Timer(true);
		}
		if (heartBeatTask == null) {
			heartBeatTask = new HeartBeatTask();
		}
		heartBeatTimer.schedule(heartBeatTask, 0, 30 * 1000);
	}

	/**
	 * Heartbeat results are only logged. A failed heartbeat does not stop the timer or the live.
	 */
	private OKHttpUIHandler heartHandler = new OKHttpUIHandler(
			OKHttpResponseModel.class) {

		@Override
		public void onSuccess(Object model) {
			KKYUtil.log("心跳成功！");
		}

		@Override
		public void onErr(String errMsg) {
			KKYUtil.log("心跳异常:" + errMsg);
		}
	};

	/**
	 * Runs on the timer thread and reads the atomic counters, so it needs no lock on them. Each
	 * run overwrites the same keys in the shared heartParam.
	 */
	private class HeartBeatTask extends TimerTask {
		@Override
		public void run() {
			heartParam.put("uid", CurLiveInfo.getHostID());
			heartParam.put("watchCount", watchCount.get());
			heartParam.put("onlineCount", mOnlineCount.get() + "");
			heartParam.put("admireCount", CurLiveInfo.getAdmires());
			// Elapsed whole seconds since liveStartTime. For example 45,300 ms gives 45, and
			// anything up to 1000 ms reports 0.
			long timeSpan = System.currentTimeMillis() - liveStartTime;
			if (timeSpan > 1000) {
				timeSpan = timeSpan / 1000;
			} else {
				timeSpan = 0;
			}
			heartParam.put("timeSpan", timeSpan);
			OKHttp.post("http://live.example/?svc=live&cmd=host_heartbeat", heartParam.jsonParam(), TAG, heartHandler);
		}
	};

	/**
	 * Only the first report counts: it seeds both watchCount and mOnlineCount, then sends one
	 * extra heartbeat at once through the handler, separate from the 30 s timer.
	 */
	public void onHostInitOnlineCount(long onlineCount) {
		if (!isInitReportOnlineCount) {
			isInitReportOnlineCount = true;
			watchCount.set(onlineCount);
			mOnlineCount.set(onlineCount);
			mHandler.post(new HeartBeatTask());
		}
	}

	@Override
	public void onBackPressed() {
		// A non-host user who is still on video ends that video first, so the other members drop
		// their view before the user leaves.
		if (MySelfInfo.getInstance().getIdStatus() != 1
				&& QavsdkControl.getInstance().containIdView(
						MySelfInfo.getInstance().getId())) {
			cancelMemberView(MySelfInfo.getInstance().getId());
		}
		quiteLiveByPurpose();
	}

	private void quiteLiveByPurpose() {
		// The host must confirm ending the live. Members leave without a prompt.
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			KKYUtil.log("主播主动结束直播...");
			interactiveDialog(getString(R.string.ui_host_finish_title),
					getString(R.string.ui_host_finish_desc),
					new OnDialogClickListener() {

						@Override
						public void onOk() {
							// While recording, the recording is stopped before quitting. recordIds
							// is stored before prepareQuitRoom so that quiteRoomComplete can send
							// the record ids with the end request; on error the quit still goes
							// ahead without them.
							if (CurLiveInfo.isIsRecording()) {
								CurLiveInfo.setIsRecording(false);
								mRoomPresenter
										.stopRecord(new TIMValueCallBack<List<String>>() {
											@Override
											public void onError(int i, String s) {
												KKYUtil.log("停止录制错误："
														+ i + " msg:" + s);
												Toast.makeText(
														RoomVideoRoom.this,
														getString(R.string.live_record_failed),
														Toast.LENGTH_LONG)
														.show();
												if (mRoomPresenter != null) {
													mRoomPresenter
															.prepareQuitRoom(true);
												}
											}

											@Override
											public void onSuccess(
													List<String> recordId) {
												recordIds = recordId
														.toArray(new String[1]);
												if (mRoomPresenter != null) {
													mRoomPresenter
															.prepareQuitRoom(true);
												}
												String record = "";
												for (String id : recordId) {
													record += id;
												}
												KKYUtil.log("已停止录制：" + record);
											}
										});
							} else {
								if (mRoomPresenter != null) {
									mRoomPresenter.prepareQuitRoom(true);
								}
							}
						}

						@Override
						public void onCancel() {
						}
					});
		} else {
			KKYUtil.log("成员主动结束直播...");
			mRoomPresenter.prepareQuitRoom(true);
		}
	}

	@Override
	public void onEndEnter() {
		if (win != null) {
			win.dismiss();
		}
		if (liveExtraView != null) {
			liveExtraView.setVisibility(View.INVISIBLE);
		}
		if (loadView != null) {
			loadView.setVisibility(View.INVISIBLE);
		}
		showLiveResult(true);
	}

	/**
	 * Passive exits pass false to prepareQuitRoom, whereas back-press and error paths pass true.
	 */
	private void quiteLivePassively() {
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			KKYUtil.log("主播被动退出房间");
		} else {
			KKYUtil.log("成员被动退出房间");
		}
		mRoomPresenter.prepareQuitRoom(false);
	}

	@Override
	public void readyToQuit() {
		mEnterRoomHelper.quiteLive();
	}

	@Override
	public void enterRoomComplete(int id_status, boolean isSucc) {
		// The AV layer and preview callback are set up even when entry failed. Only the steps
		// below depend on success.
		mEnterRoomHelper.initAvUILayer(avView);

		mRoomPresenter.setCameraPreviewChangeCallback();
		if (isSucc) {
			mRoomPresenter.pushStream();
			mRoomPresenter.initTIMListener(CurLiveInfo.getRoomNum() + "");
			if (id_status == 1) {
				liveStartTime = System.currentTimeMillis();
			} else {
				// A member announces itself with an action-1 group notice. It only counts itself
				// through memberJoin once the notice has been sent, so a failed send leaves the
				// counters unchanged.
				enterMsg = new EnterMsg();
				mMsgSender.setLvl(MySelfInfo.getInstance().getLvl());
				enterMsg.setFuser(mMsgSender);
				if(msgModel==null) {
					msgModel = new MsgModel();
				}
				msgModel.setUserAction(1);
				msgModel.setActionParam(gson.toJson(enterMsg));

				mRoomPresenter.sendGroupNoticeMsg(gson.toJson(msgModel),
						new TIMValueCallBack<TIMMessage>() {
							@Override
							public void onError(int i, String s) {
							}

							@Override
							public void onSuccess(TIMMessage timMessage) {
								memberJoin(enterMsg);
							}
						});
			}
			// Members load the room data right away; the host path does not call startSuccess from
			// here.
			if (MySelfInfo.getInstance().getIdStatus() != 1) {
				startSuccess();
			}
		}
	}

	@Override
	public void quiteRoomComplete(int id_status, boolean succ) {
		if (win != null) {
			win.dismiss();
		}

		// Only the host reports final statistics. The timeSpan is in whole seconds, so 125,400 ms
		// since liveStartTime is sent as 125.
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			OKHttpParam param = OKHttpParam.builder();
			param.put("uid", MySelfInfo.getInstance().getId());
			param.put("watchCount", watchCount.get());
			param.put("admireCount", CurLiveInfo.getAdmires());
			param.put("onlineCount", mOnlineCount.get() + "");
			liveTotalTime = System.currentTimeMillis() - liveStartTime;
			param.put("timeSpan", (liveTotalTime / 1000));

			// videoID is added only when stopping the recording returned ids.
			if (recordIds == null || recordIds.length == 0) {
				// 没有视频回放记录
			} else {
				param.put("videoID", recordIds);
			}

			OKHttp.post("http://live.example/?svc=live&cmd=end", param.jsonParam(), TAG,
					new OKHttpUIHandler(OKHttpResponseModel.class) {
						@Override
						public void onSuccess(Object model) {
							KKYUtil.log("OKHttpUIHandler", "请求退出房间成功!");
							// The heartbeat stops on both outcomes, before the result dialog is
							// shown.
							if (heartBeatTimer != null) {
								heartBeatTimer.cancel();
								heartBeatTimer = null;
							}
							if (heartBeatTask != null) {
								heartBeatTask.cancel();
								heartBeatTask = null;
							}
							showLiveResult(false);
						}

						@Override
						public void onErr(String errMsg) {
							if (heartBeatTimer != null) {
								heartBeatTimer.cancel();
								heartBeatTimer = null;
							}
							if (heartBeatTask != null) {
								heartBeatTask.cancel();
								heartBeatTask = null;
							}
							showLiveResult(false);
						}
					});
			// A forced exit opens ForceLoginOut and finishes without waiting for the end request
			// to answer.
			if (isForceLoginOut) {
				Intent intent = new Intent(this, ForceLoginOut.class);
				intent.putExtra("exit_msg",
						getString(R.string.login_force_out));
				startActivity(intent);
				finish();
			}
		} else {
			// isShowResult is set when the host has left the room, so the member sees the result;
			// a member leaving by choice just closes the screen.
			if (isShowResult) {
				showLiveResult(false);
			} else {
				finish();
			}
		}
	}

	/**
	 * The dialog is shown straight away and its counts are filled in later by get_live_totalize.
	 * inAVRoom is stored in the dialog so that onLiveResultClose knows whether to leave the AV
	 * room or just finish.
	 */
	public void showLiveResult(boolean inAVRoom) {
		if (!isFinishing() && resultDialog != null) {
			final OKHttpParam httpParam = OKHttpParam.builder(false);
			httpParam.put("uid", CurLiveInfo.getHostID());
			OKHttp.post("http://live.example/?svc=live&cmd=get_live_totalize", httpParam.jsonParam(), TAG,
					new OKHttpUIHandler(LiveEndModel.class) {
						@Override
						public void onSuccess(Object model) {
							LiveEndModel lvetEndModel = (LiveEndModel) model;
							KKYUtil.log("直播结束结果数据："
									+ lvetEndModel.getResponseStr());
							if (resultDialog != null && lvetEndModel.getData() != null) {
								resultDialog.setWatchCountView(lvetEndModel.getData().getVatch());
								// Ticket and praise totals appear only on the host's result;
								// everyone sees the watch count.
								if (MySelfInfo.getInstance().getIdStatus() == 1) {
									resultDialog.setTicketsView(lvetEndModel.getData().getVote());
									resultDialog.setPraiseView(lvetEndModel.getData().getAdmire());
								}
								if(lvetEndModel.getData()!=null){
									// A type of "1" hides the share bar on the result dialog.
									if("1".equals(lvetEndModel.getData().getType())){
										KKYUtil.log("当前直播为私密直播");
										resultDialog.hideShareBar();
									}
								}
								// The server time is in seconds; "3725" becomes 3,725,000 ms for
								// dateFormatHMS. A missing or non-numeric value is swallowed and
								// the duration stays empty.
								try{
									String hourUnit = getString(R.string.ui_duration_hour);
									String minuteUnit = getString(R.string.ui_duration_minute);
									String secondUnit = getString(R.string.ui_duration_second);
									String durationSeconds = lvetEndModel.getData().getTime();
									KKYUtil.log("直播时长"+durationSeconds+"秒");

									String duration =KKYUtil
											.dateFormatHMS(Long
													.parseLong(durationSeconds)*1000, hourUnit
													, minuteUnit, secondUnit);
									resultDialog.setDurationView(duration);
								}catch(Exception e){
								}
							}
						}
						@Override
						public void onErr(String errMsg) {

						}
							});
			if(MySelfInfo.getInstance().getIdStatus() == 1){
				resultDialog.showHost(true);
			}else{
				resultDialog.showHost(false);
			}
			resultDialog.setInAVRoom(inAVRoom);
			resultDialog.show();
		}
	}

	public void onLiveResultClose(boolean inAVRoom) {
		if (inAVRoom) {
			mEnterRoomHelper.quiteLive();
		} else {
			finish();
		}
	}

	/**
	 * Keeps the larger value. With 10 recorded, a sync of 8 leaves 10 and a sync of 12 sets 12.
	 */
	public void syncWatchCount(long currentSyncCount) {
		long currentRecord = watchCount.get();
		if (currentRecord < currentSyncCount) {
			watchCount.set(currentSyncCount);
		}
	}

	@Override
	public void memberJoin(EnterMsg enterMsg) {
		KKYUtil.log(enterMsg.getFuser().getNickname() + "进入房间");
		// Every join raises both counters, and CurLiveInfo's member count mirrors watchCount.
		watchCount.incrementAndGet();
		mOnlineCount.incrementAndGet();
		CurLiveInfo.setMembers(watchCount.get());
		if (win != null) {
			win.onMemberJoin(enterMsg);
		}
	}

	@Override
	public void memberQuit(String id, String name) {
		KKYUtil.log(name + "离开房间");
		mOnlineCount.decrementAndGet();
		// The shared member count does not drop below 1: at 1 it stays 1, and at 5 it becomes 4.
		if(CurLiveInfo.getMembers()>1){
			CurLiveInfo.setMembers(CurLiveInfo.getMembers() - 1);
		}
		// If the leaving user was on video, the slot is freed so the host can accept another
		// request.
		if (interactMembers.containsKey(id)) {
			interactMembers.remove(id);
			if (memberVideoCount > 0) {
				memberVideoCount--;
			}
		}
		if (win != null) {
			win.onMemberExit(id);
		}
		QavsdkControl.getInstance().closeMemberView(id);
	}

	@Override
	public void memberQuiteLive(String[] ids) {
		if (ids != null) {
			for (String id : ids) {
				// Reacts only when the host is among the leavers and this user has identity status
				// 0; isShowResult makes the passive quit end on the result dialog.
				if (CurLiveInfo.getHostID().equals(id)) {
					if (MySelfInfo.getInstance().getIdStatus() == 0) {
						isShowResult = true;
						quiteLivePassively();
					}
				}
			}
		}
	}

	@Override
	public void memberJoinLive(String[] ids) {
	}

	@Override
	public void alreadyInLive(String[] ids) {
		// The local view is set for this user's id and a remote view for every other id. The 1 is
		// passed to setRemoteHasVideo as it stands.
		for (String id : ids) {
			if (id.equals(MySelfInfo.getInstance().getId())) {
				QavsdkControl.getInstance().setSelfId(
						MySelfInfo.getInstance().getId());
				QavsdkControl.getInstance().setLocalHasVideo(true,
						MySelfInfo.getInstance().getId());
			} else {
				QavsdkControl.getInstance().setRemoteHasVideo(true, id,
						1);
			}
		}
	}

	@Override
	public void showVideoView(final boolean isLocal, final String id) {
		L.e("~~~~~~isLocal~~~~~" + isLocal + "<>" + id);
		if (isLocal) {
			QavsdkControl.getInstance().setSelfId(
					MySelfInfo.getInstance().getId());
			QavsdkControl.getInstance().setLocalHasVideo(true,
					MySelfInfo.getInstance().getId());
		} else {
			QavsdkControl.getInstance().setRemoteHasVideo(true, id,
					1);
		}
	}

	@Override
	public void showInviteDialog() {
	}

	@Override
	public void hideInviteDialog() {
	}

	@Override
	public void refreshText(String text, String name) {
	}

	@Override
	public void refreshThumbUp() {
		// The admire count raised here is what the heartbeat and the end request report.
		CurLiveInfo.setAdmires(CurLiveInfo.getAdmires() + 1);
	}

	@Override
	public void refreshUI(String id) {
	}

	@Override
	public boolean showInviteView(String id) {
		return false;
	}

	@Override
	public void cancelInviteView(String id) {
	}

	@Override
	public void cancelMemberView(String id) {
		// Code 2050 carries the id to the whole group. The host then frees the slot and the map
		// entry, while a member returns to the NormalMember role with the 170L value passed as it
		// stands.
		mRoomPresenter.sendGroupMessage(2050, id);
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			if (memberVideoCount > 0) {
				memberVideoCount--;
			}
			delMember(id);
		} else {
			mRoomPresenter.changeAuthandRole(false,
					170L, "NormalMember");
		}
		QavsdkControl.getInstance().closeMemberView(id);
		backToNormalCtrlView();
	}

	@Override
	public void hostUpdateVideoCount(String id) {
		if (memberVideoCount > 0) {
			memberVideoCount--;
		}
		delMember(id);
	}

	/**
	 * Posted rather than done in place, so removals reach interactMembers on the handler thread in
	 * order with ADD_VIDEO_REQUEST.
	 */
	private void delMember(String id) {
		Message message = mHandler.obtainMessage();
		message.what = DEL_VIDEO_REQUEST;
		message.obj = id;
		mHandler.sendMessage(message);
	}

	/**
	 * The map operations below take a lock on the map for each single call, even though the map is
	 * already concurrent.
	 */
	private void removeInteractMember(String uid) {
		synchronized (interactMembers) {
			interactMembers.remove(uid);
		}
	}

	private void addInteractMember(MsgSender user) {
		synchronized (interactMembers) {
			interactMembers.put(user.getUid(), user);
		}
	}

	private MsgSender getInteractMember(String uid) {
		synchronized (interactMembers) {
			return interactMembers.get(uid);
		}
	}

	private int countInteractMembers() {
		synchronized (interactMembers) {
			return interactMembers.size();
		}
	}

	/**
	 * When this user's own video ends, the join button is re-enabled; on the host side the count
	 * of open slots grows back.
	 */
	public void memberQuiteVideo(String id) {
		if (MySelfInfo.getInstance().getId().equals(id)) {
			if (win != null) {
				win.interactiveVideoEnable(true);
			}
		}
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			if (memberVideoCount > 0) {
				memberVideoCount--;
			}
		}
	}

	private void backToNormalCtrlView() {
	}

	@Override
	public void pushStreamSucc(TIMAvManager.StreamRes streamInfo) {
		// Copies each push URL into an array of the same length, so two URLs give a two-element
		// array and no URLs give an empty one. Only the host hands them to EnterQuitePresenter and
		// then tells the server the room exists.
		List<TIMAvManager.LiveUrl> urls = streamInfo.getUrls();
		int len = urls.size();
		String[] splitUrls = new String[len];
		if (len > 0) {
			TIMAvManager.LiveUrl liveUrl;
			String url;
			for (int i = 0; i < len; i++) {
				liveUrl = urls.get(i);
				url = liveUrl.getUrl();
				splitUrls[i] = url;
				KKYUtil.log("推流地址：" + url);
			}
		} else {
			KKYUtil.log("推流地址为空");
		}
		L.e("~~~~~~~~~~~~~~~~~~~~~");
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			mEnterRoomHelper.setStreamUrls(splitUrls);
			mEnterRoomHelper.notifyServerCreateRoom();
		}
	}

	@Override
	public void pushStreamFailed(String errorInfo) {
		// A failed push leaves the room through the same path as a user choosing to leave.
		if (mRoomPresenter != null) {
			mRoomPresenter.prepareQuitRoom(true);
		}
	}

	@Override
	public void startSuccess() {
		if (MySelfInfo.getInstance().getIdStatus() == 1) {
			startHeartBeat();
		}
		// Fetches the room info keyed by the host id; the overlay, share link, recording and
		// charging all depend on the answer.
		OKHttpParam param = OKHttpParam.builder();
		param.put("uid", CurLiveInfo.getHostID());
		OKHttp.post("http://live.example/?svc=live&cmd=get_room_info", param.jsonParam(), TAG,
				new OKHttpUIHandler(LiveRoomMode.class) {
					@Override
					public void onSuccess(Object model) {
						LiveRoomMode resultModel = (LiveRoomMode) model;
						KKYUtil.log("请求房间数据：" + resultModel.getResponseStr());
						LiveRoomInfo roomInfo = resultModel.getData();
						// The live id from the answer replaces the incomplete share URL built in
						// onCreate and is later used for recording and room payment.
						roomLiveNo = roomInfo.getLiveid();
						if (roomShareContent != null) {
							roomShareContent.setTargetUrl("http://live.example/?svc=share&cmd=index&uid="+CurLiveInfo.getHostID()+"&liveid="+ roomLiveNo);
						}
						liveExtraView.setText("");

						// The overlay is created and registered with EventBus only once; onDestroy
						// unregisters it.
						if (win == null) {
							win = new LiveRoomWin(RoomVideoRoom.this, roomInfo);
							EventBus.getDefault().register(win);
						}
						win.setOwnerActivity(RoomVideoRoom.this);
						WindowManager.LayoutParams attributes = win.getWindow().getAttributes();
						attributes.width = (int) (KKYApp.getInstance().screenWidth);
						if (!isFinishing()) {
							// Recording is started only by the host, keyed by the live id.
							if (MySelfInfo.getInstance().getIdStatus() == 1) {
								mRoomPresenter.roomRecord(roomLiveNo);
							}
							win.show();

							if (MySelfInfo.getInstance().getIdStatus() != 1) {
								if(roomInfo.getCharge()!=null){
									rate = roomInfo.getCharge().getPrice();
									rate = -1;// 不允许扣费
									// A pay prompt is scheduled only when rate is above zero,
									// after the free period in seconds; a free value of 30
									// schedules it 30,000 ms later.
									if (rate > 0) {
										long free = roomInfo.getCharge().getFree();
										mHandler.sendEmptyMessageDelayed(SHOW_ROOM_PAY,
												free * 1000);
									}
								}
							}
						}
					}

					@Override
					public void onErr(String errMsg) {
						// Without room data the screen cannot run, so it quits through
						// prepareQuitRoom(true).
						KKYUtil.log(errMsg);
						if (mRoomPresenter != null) {
							mRoomPresenter.prepareQuitRoom(true);
						}
					}
				});
	}
	/**
	 * Price per charge in the user's currency units. At 0, checkPayRoom does nothing.
	 */
	private int rate = 0;
	private Gson gson = new Gson();
	/**
	 * 检测付费直播间
	 */
	private final void checkPayRoom(String errMsg) {
		// The errMsg argument is not read. The method stops when the screen is closing or the room
		// is free.
		if (isFinishing() ||  rate == 0) {
			return;
		}
		long money = MySelfInfo.getInstance().getMoney();
		if (payDialog == null) {
			payDialog = new RoomCoverDialog(this, rate);
			payDialog.setOnRoomPayListener(this);
			WindowManager.LayoutParams attributes = payDialog.getWindow()
					.getAttributes();
			attributes.width = (int) (KKYApp.getInstance().screenWidth);
		}
		// Balances strictly above the price get show(false); otherwise show(true). With rate 10, a
		// balance of 11 takes the first branch and exactly 10 takes the second.
		if (money > rate) {
			payDialog.show(false);
		} else {
			payDialog.show(true);
		}
		// Re-enabling is needed because requestPayRoom turns the button off while a charge is in
		// flight and calls back here on failure.
		payDialog.enablePay(true);
	}

	@Override
	public void onRoomPayCancel() {
		onBackPressed();
	}

	@Override
	public void onRoomPay(boolean isRecharge) {
		// Recharging opens UserAccount for a result; onActivityResult retries the charge when it
		// reports RESULT_OK.
		if (isRecharge) {
			Intent recharge = new Intent(this, UserAccount.class);
			recharge.putExtra("room_pay_recharge_action", "room_pay_recharge_action");
			startActivityForResult(recharge, REQUEST_PAY_RECHARGE);
		} else {
			requestPayRoom();
		}
	}

	private void requestPayRoom() {
		// The pay button is off while the request runs, so a double tap does not send two charges.
		if (payDialog != null) {
			payDialog.enablePay(false);
		}
		OKHttpParam param = OKHttpParam.builder(false);
		param.put("liveid", roomLiveNo);
		param.put("uid", CurLiveInfo.getHostID());
		OKHttp.post("http://live.example/?svc=gift&cmd=send_ticket", param.jsonParam(), TAG,
				new OKHttpUIHandler(RoomPayModel.class) {
					@Override
					public void onSuccess(Object model) {
						// A successful charge clears any queued prompt or charge before queuing
						// the next one.
						mHandler.removeMessages(SHOW_ROOM_PAY);
						mHandler.removeMessages(ROOM_PAY_EXCUTE);
						RoomPayModel httpResu = (RoomPayModel) model;

						// The rate is passed to updateMoney and the returned balance is posted as
						// OnUpdateBalance; the user level from the answer is cached as well.
						EventBus.getDefault().post(
								new OnUpdateBalance(MySelfInfo.getInstance()
										.updateMoney(RoomVideoRoom.this, false,
												rate)));
						MySelfInfo.getInstance().updateCacheInt(
								RoomVideoRoom.this, "user_level",
								httpResu.getData().getLvl());

						if (!isFinishing()) {
							if (payDialog != null && payDialog.isShowing()) {
								payDialog.dismiss();
								payDialog.enablePay(true);
							}
							// The next charge runs PAY_PERIOD later, which is 60,000 ms, through
							// ROOM_PAY_EXCUTE and back into this method, so charging repeats every
							// minute while the screen is open.
							mHandler.sendEmptyMessageDelayed(ROOM_PAY_EXCUTE,
									PAY_PERIOD);
						}
					}

					@Override
					public void onErr(String errMsg) {
						// On failure the pay dialog is shown again through checkPayRoom, with its
						// button enabled.
						Toast.makeText(RoomVideoRoom.this,
								getString(R.string.ui_pay_failed),
								Toast.LENGTH_LONG).show();
						checkPayRoom(errMsg);
					}
				});
	}

	@Override
	public void onReceiveMsg(TIMMessage currMsg) {
		// Messages whose conversation peer is "live_admin" are dropped before any element is
		// looked at.
		if ("live_admin".equals(currMsg.getConversation()
				.getPeer())) {
			return;
		}
		TIMElem elem;
		TIMElemType type;
		for (int j = 0; j < currMsg.getElementCount(); ++j) {
			if (currMsg.getElement(j) == null) {
				continue;
			}

			elem = currMsg.getElement(j);
			type = elem.getType();
			if (type == TIMElemType.GroupSystem) {
				if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem)
						.getSubtype()) {
				}
			}
			// Custom elements go to the overlay whatever the conversation is. Text elements are
			// shown only when they belong to this room's chat group or have no peer, and only
			// while the overlay is visible.
			if (type == TIMElemType.Custom) {
				if (win != null && win.isShowing()) {
					win.onReceiveCustomMsg(currMsg, elem);
				}
			} else if (currMsg.getConversation() == null
					|| currMsg.getConversation().getPeer() == null
					|| CurLiveInfo.getChatRoomId().equals(
							currMsg.getConversation().getPeer())) {
				if (type == TIMElemType.Text) {
					{
						if (win != null && win.isShowing()) {
							win.onReceiveTxtMsg(currMsg, (TIMTextElem) elem);
						}
					}
				}
			}
		}
	}

	public void showC2CListWin() {
		Intent intent = new Intent(this, C2CConversationManager.class);
		startActivity(intent);
	}

	/**
	 * Besides closing the screen, this drops every pending handler message, which cancels the
	 * countdown, join timeouts and pay timers before the activity goes away.
	 */
	@Override
	public void finish() {
		if (CurLiveInfo.isIsRecording()) {
			CurLiveInfo.setIsRecording(false);
		}
		if (roomShareContent != null) {
			roomShareContent.release();
		}
		mHandler.removeCallbacksAndMessages(null);
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		super.finish();
	}

	/**
	 * Created on the UI thread, so every message and posted Runnable runs there. Returning false
	 * also lets Handler.handleMessage run, which does nothing here.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 联系主播20秒内未应答，取消请求
			switch (msg.what) {
			case TIMEOUT_RESPONSE:
				if (hostInteractDlg != null && hostInteractDlg.isShowing()) {
					hostInteractDlg.dismiss();
				}
				// An empty uid breaks out before the count is lowered; otherwise the member is
				// removed, refused and the slot freed.
				if (msg.obj != null) {
					String uid = msg.obj.toString();
					if (uid == null || "".equals(uid)) {
						break;
					}
					removeInteractMember(uid);
					refuseMultiVideo(uid);
				}
				if (memberVideoCount > 0) {
					memberVideoCount--;
				}
				break;
			case REFRESH_JOIN_REQ:// 请求连线超时，未获主播回复
				if (win != null) {
					win.interactiveVideoEnable(true);
				}
				if (multiVideoStateDlg != null
						&& multiVideoStateDlg.isShowing()) {
					multiVideoStateDlg.dismiss();
				}
				break;
			case SHOW_ROOM_PAY:
				checkPayRoom(null);
				break;
			case ROOM_PAY_EXCUTE:
				requestPayRoom();
				break;
			case COUNT_DOWN_START:
				// Cancelling the pending hide keeps the view visible between digits.
				mHandler.removeMessages(HIDE_COUNT_DOWN_VIEW);
				if (countView != null) {
					if (countView.getVisibility() != View.VISIBLE) {
						countView.setVisibility(View.VISIBLE);
					}
					countView.clearAnimation();
					countView.setText(msg.obj.toString());
					countView.startAnimation(countDownAnim);
				}
				break;
			case HIDE_COUNT_DOWN_VIEW:
				if (countView.getVisibility() == View.VISIBLE) {
					countView.setVisibility(View.INVISIBLE);
				}
				break;
			case ADD_VIDEO_REQUEST:
				if (msg.obj != null && msg.obj instanceof MsgSender) {
					MsgSender user = (MsgSender) msg.obj;
					addInteractMember(user);
				}
				break;
			case DEL_VIDEO_REQUEST:
				if (msg.obj != null) {
					removeInteractMember(msg.obj.toString());
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Registered in onCreate and unregistered in onDestroy or in the crash handler, which both
	 * call unregisterReceiver.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privavio.supports.ACTION_SURFACE_CREATED");
		filter.addAction("com.privavio.supports.ACTION_HOST_ENTER");
		filter.addAction("com.privavio.supports.ACTION_CAMERA_OPEN_IN_LIVE");
		filter.addAction("com.privavio.supports.ACTION_SWITCH_VIDEO");
		filter.addAction("com.privavio.supports.ACTION_HOST_LEAVE");
		filter.addAction("bd_kkylive_exit");
		registerReceiver(mBroadcastReceiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The host opens camera and microphone only once the video surface exists.
			if (action.equals("com.privavio.supports.ACTION_SURFACE_CREATED")) {
				if (MySelfInfo.getInstance().getIdStatus() == 1) {
					mRoomPresenter.openCameraAndMic();
				}
			}
			if (action.equals("com.privavio.supports.ACTION_CAMERA_OPEN_IN_LIVE")) {
				ArrayList<String> ids = intent
						.getStringArrayListExtra("ids");
				// If this user is in the list, only the local view is shown and the method
				// returns, so the other ids in the same broadcast are not requested.
				for (String id : ids) {
					if (id.equals(MySelfInfo.getInstance().getId())) {
						showVideoView(true, id);
						return;
					}
				}
				// The pending request count grows by the list size: 1 pending plus 2 ids gives 3.
				int n = CurLiveInfo.getCurrentRequestCount();
				mRoomPresenter.requestViewList(ids);
				CurLiveInfo.setCurrentRequestCount(n + ids.size());
			}
			if (action.equals("com.privavio.supports.ACTION_SWITCH_VIDEO")) {
				String id = intent.getStringExtra("identifier");
				// Only the host reacts, and only for a member in interactMembers. The id is stored
				// as the nick view's tag, which the close button reads in onClick.
				if (MySelfInfo.getInstance().getIdStatus() == 1) {
					MsgSender userInfo = getInteractMember(id);
					if (userInfo != null) {
						if (hostCancelInteractDlg == null) {
							initHostCancelInteractDlg();
						}

						interactMemberHeadView
								.setImageURI(Uri.parse(userInfo.getAvatar()));
						interactMemberNick.setText(userInfo.getNickname());
						interactMemberNick.setTag(id);

						hostCancelInteractDlg.show();
					}
				}
			}
			if (action.equals("com.privavio.supports.ACTION_HOST_LEAVE")) {
				// A host leave makes this screen end on the result dialog rather than just
				// closing.
				isShowResult = true;
				quiteLivePassively();
			}
			if(action.equals("bd_kkylive_exit")){
				// The flag is read by quiteRoomComplete to send the user to ForceLoginOut.
				isForceLoginOut = true;
				quiteLivePassively();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_PAY_RECHARGE == requestCode) {
			// -1 equals Activity.RESULT_OK, so the charge is retried only after a completed
			// recharge.
			if (-1 == resultCode) {
				requestPayRoom();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 系统请求权限回调
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode,
										   @NonNull final String[] permissions, @NonNull final int[] grantResults) {

		if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
			for (int i = 0; i < grantResults.length; i++) {
				// -1 equals PackageManager.PERMISSION_DENIED; each denied camera or microphone
				// permission shows one toast.
				if (grantResults[i] == -1) {
					switch (permissions[i]) {
						case "android.permission.CAMERA":
						case "android.permission.RECORD_AUDIO":
							Toast.makeText(this, getString(R.string.av_disable_msg),
									Toast.LENGTH_LONG).show();
							break;
						default:
							break;
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mRoomPresenter != null) {
			// Push is stopped before anything else is torn down.
			mRoomPresenter.stopPushAction();
		}
		if (CurLiveInfo.isIsRecording()) {
			CurLiveInfo.setIsRecording(false);
		}
		if (roomShareContent != null) {
			roomShareContent.release();
		}
		// Cleanup runs under a NullPointerException catch, so a field that was never set, as when
		// onCreate finished early, skips the remaining steps instead of crashing.
		try {
			CurLiveInfo.isInRoom = false;
			EventBus.getDefault().unregister(this);
			if (win != null) {
				EventBus.getDefault().unregister(win);
			}
			if (heartBeatTimer != null) {
				heartBeatTimer.cancel();
				heartBeatTimer = null;
			}
			if (heartBeatTask != null) {
				heartBeatTask.cancel();
				heartBeatTask = null;
			}
			mHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
			// The crash handler is removed so a later crash on this thread no longer refers to
			// this activity.
			Thread.currentThread().setUncaughtExceptionHandler(null);
			memberVideoCount = 0;
			CurLiveInfo.setMembers(0);
			CurLiveInfo.setAdmires(0);
			CurLiveInfo.setCurrentRequestCount(0);
			unregisterReceiver();
			QavsdkControl.getInstance().clearVideoMembers();
			QavsdkControl.getInstance().onDestroy();
			mRoomPresenter.onDestory();
			mEnterRoomHelper.onDestory();

			// Cleared last. Any code that runs after this point and reads watchCount will throw.
			watchCount = null;
		} catch (NullPointerException exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Static, so the reference outlives the activity instance until onCreate replaces it.
	 */
	private static CustomExceptionHandler mCrashHandler;

	public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
		private static final String TAG = "CustomExceptionHandler";

		private Thread.UncaughtExceptionHandler mDefaultUEH;

		/**
		 * Captures the default handler at creation, so the crash can be passed on after the room
		 * is cleaned up.
		 */
		public CustomExceptionHandler() {
			mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		}

		@Override
		public void uncaughtException(Thread t, Throwable e) {
			CurLiveInfo.isInRoom = false;
			if (CurLiveInfo.isIsRecording()) {
				CurLiveInfo.setIsRecording(false);
			}
			Log.e(TAG, "------------ CustomExceptionHandler ------------");
			CrashReport.postCatchedException(e);
			if (heartBeatTimer != null) {
				heartBeatTimer.cancel();
				heartBeatTimer = null;
			}
			if (heartBeatTask != null) {
				heartBeatTask.cancel();
				heartBeatTask = null;
			}
			quiteLivePassively();
			Thread.currentThread().setUncaughtExceptionHandler(null);
			memberVideoCount = 0;
			CurLiveInfo.setMembers(0);
			CurLiveInfo.setAdmires(0);
			CurLiveInfo.setCurrentRequestCount(0);
			unregisterReceiver();
			mRoomPresenter.onDestory();
			mEnterRoomHelper.onDestory();
			QavsdkControl.getInstance().clearVideoMembers();
			QavsdkControl.getInstance().onDestroy();
			mDefaultUEH.uncaughtException(t, e);
		}
	};

	/**
	 * Opens a full-width popup at the bottom of view_bottom with a semi-transparent dark
	 * background. It lists the referred store's goods in a grid that can be pulled down to reload
	 * and up to load more.
	 */
	private void showPopwindow() {

		LayoutInflater inflater = (LayoutInflater) RoomVideoRoom.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate( R.layout.live_popwindow_layout, null);

		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		//参照view位置
		popupWindow.showAtLocation((View) findViewById(R.id.view_bottom), Gravity.BOTTOM, 0, 0);


		img_view = (ImageView) view.findViewById(R.id.img_view);
		text_view = (TextView) view.findViewById(R.id.text_view);
		home_pull_refresh_list = (PullToRefreshGridView) view.findViewById(R.id.home_pull_refresh_list);
		gridview = home_pull_refresh_list.getRefreshableView();
		adapter=new Adapter_Pro(RoomVideoRoom.this);
		gridview.setAdapter(adapter);
		// Each opening starts again from page 1; getStoreData fetches the store header and then
		// the first page.
		m_CurrentPage = 1;

		getStoreData();

		home_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		home_pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				m_CurrentPage=1;
				getAllGoods();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pulling up asks for the next page; getAllGoods rolls the index back if that page
				// fails.
				m_CurrentPage++;
				getAllGoods();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{

			}
		});

	}

	private OKHttpParam param;
	/**
	 * The param object is a field shared with getAllGoods, and the store is looked up by
	 * CurLiveInfo.referInfo's refer id. Goods are loaded only after the store answer arrives.
	 */
	private void getStoreData() {
		if (param == null) {
			param = OKHttpParam.builder();
		}
		param.put("c", CurLiveInfo.referInfo.getRefer_id());
		param.put("hy","hb10001");
		OKHttp.post("http://live.example/?svc=convert&cmd=company_by_id", param.jsonParam(), "LiveVideoRoom",
				new OKHttpUIHandler(StoreModel.class) {
					@Override
					public void onSuccess(Object model) {
						try {
							StoreModel storeModel = (StoreModel) model;
							storeEntity = storeModel.getData();
							convertView();
							getAllGoods();
						} catch (NullPointerException exc) {
							exc.printStackTrace();
						}
					}

					@Override
					public void onErr(String errMsg) {
						Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
						if (storeEntity != null) {
							return;
						}
					}
				});
	}
	/**
	 * Asks for ten goods per page. Page 1 replaces the adapter's data and later pages append to
	 * it; onRefreshComplete runs on both outcomes so the pull indicator never stays spinning.
	 */
	private void getAllGoods() {
		if (param == null) {
			param = OKHttpParam.builder();
		}
		param.put("c", CurLiveInfo.referInfo.getRefer_id());
		param.put("hy","hb10001");
		param.put("pageIndex", m_CurrentPage);
		param.put("pageSize",10);
		OKHttp.post("http://live.example/?svc=convert&cmd=good_list", param.jsonParam(), "LiveVideoRoom",
				new OKHttpUIHandler(ProModel.class) {
					@Override
					public void onSuccess(Object model) {
						try {
							ProModel proModel = (ProModel) model;
							List<ProEntity> proEntityList=proModel.getData().getRecordList();
							if (m_CurrentPage == 1) {
								adapter.replaceAll(proEntityList);
							} else {
								adapter.addAll(proEntityList);
							}
							convertView();
						} catch (NullPointerException exc) {
							exc.printStackTrace();
						}
						home_pull_refresh_list.onRefreshComplete();
					}

					@Override
					public void onErr(String errMsg) {
						Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
						home_pull_refresh_list.onRefreshComplete();
						// A failed later page steps the index back, so page 3 failing leaves 2 and
						// the next pull-up asks for 3 again; page 1 stays 1.
						if (m_CurrentPage > 1) m_CurrentPage = m_CurrentPage - 1;
					}
				});
	}
	/**
	 * Fills the popup header with the store name and logo once storeEntity is known; before that
	 * nothing changes.
	 */
	private void convertView() {
		if (storeEntity != null) {
			text_view.setText(storeEntity.getCompname());
			ImageUtils.loadimg(img_view,storeEntity.getComplogo());
		}
	}

}
