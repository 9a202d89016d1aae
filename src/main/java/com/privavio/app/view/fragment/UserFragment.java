/*
 * Shows the current user's own profile page. It posts a request for the user's info and fills the
 * header, counters, the top three contributor avatars and the menu rows from the reply. Key fields
 * are also copied into the MySelfInfo singleton and its cache. Pull-to-refresh, and onInit until a
 * request has succeeded, repeat the same request. Later changes arrive as EventBus events or
 * MsgCountManager notifications; most of them update the fields cached here and post a message
 * code to the inherited handler, and handleMsg then redraws only the affected view. An avatar
 * change runs from the edit menu through a crop event, a photo upload and an update request.
 */
package com.privavio.app.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.api.callback.MsgCountManager;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.UserCenter;
import com.privavio.app.model.card.RoomCardInfo;
import com.privavio.app.model.card.RoomCardRank;
import com.privavio.app.model.event.CropEvent;
import com.privavio.app.model.event.OnLvUp;
import com.privavio.app.model.event.OnRefreshFollowCount;
import com.privavio.app.model.event.OnTicketExchanged;
import com.privavio.app.model.event.OnUpdateBalance;
import com.privavio.app.model.event.UserEditEvent;
import com.privavio.app.model.response.UserCenterMode;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshScrollView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.upload.UploadPhotoTask;
import com.privavio.app.upload.UploadUIHandler;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.C2CConversationManager;
import com.privavio.app.view.RoomFansRank;
import com.privavio.app.view.UIBase;
import com.privavio.app.view.UserAccount;
import com.privavio.app.view.UserFans;
import com.privavio.app.view.UserFollow;
import com.privavio.app.view.UserGrade;
import com.privavio.app.view.UserHome;
import com.privavio.app.view.UserIncoming;
import com.privavio.app.view.UserInfoEdit;
import com.privavio.app.view.UserLiveHistory;
import com.privavio.app.view.UserSetting;
import com.privavio.app.view.activitys.CollectActivity;
import com.privavio.app.view.activitys.MyCommentActivity;
import com.privavio.app.view.activitys.MyPostActivity;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.custom.WindowLayout;
import com.privavio.app.view.dialog.AvatarEditMenu;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Listens for pull-to-refresh, for clicks on its own views, and, as a java.util.Observer of
 * MsgCountManager, for changes to the unread message count.
 */
public class UserFragment extends BaseFragment
		implements PullToRefreshView.OnRefreshListener<ScrollView>, View.OnClickListener, Observer {
	public static final String TAG = "UserFragment";

	/**
	 * Source code passed to the avatar menu. onPicCrop acts only on crop events that carry this
	 * same code, so crops started elsewhere are ignored.
	 */
	private static final int PIC_SOURCE_TAG = 1;
	/**
	 * Message codes 2 to 9 are private to this fragment, and each one selects the view that
	 * handleMsg redraws.
	 */
	private static final int UPLOAD_HEADER = 2;
	private static final int HANDLE_REFRESH_HEAD_VIEW = 3;
	private static final int HANDLE_REFRESH_NICK_VIEW = 4;
	private static final int HANDLE_REFRESH_SEX_VIEW = 5;
	private static final int HANDLE_REFRESH_FOLLOW = 6;
	private static final int HANDLE_UPDATE_LEVEL = 7;
	private static final int HANDLE_UPDATE_TICKETS = 8;
	private static final int HANDLE_UPDATE_DIAMONDS = 9;

	/**
	 * Public, so outside code can post this code to the handler; handleMsg answers it by redrawing
	 * the unread count badge.
	 */
	public static final int HANDLER_REFRESH_MSG_COUNT = 0x115;

	/**
	 * Creates the fragment with the given string stored in its arguments under the key
	 * fragment_temp_arg.
	 */
	public static BaseFragment builder(String temp) {
		UserFragment f = new UserFragment();
		Bundle b = new Bundle();
		b.putString("fragment_temp_arg", temp);
		f.setArguments(b);
		return f;
	}

	private PullToRefreshScrollView scrollView;
	private FrescoImageView avatarView;
	private TextView nickView;
	private TextView costView;
	private TextView IDView;
	private ImageView sexView;
	private FrescoImageView LVIconView;
	private TextView followView;
	private TextView fansView;
	private TextView introView;
	private FrescoImageView userNo1;
	private FrescoImageView userNo2;
	private FrescoImageView userNo3;

	private OKHttpParam param;

	private AvatarEditMenu avatarMenu;

	private UploadPhotoTask photoTask;

	private RelativeLayout loadingBox;
	private ImageView loadingImage;
	private AnimationDrawable uploadAni;

	private RelativeLayout openC2CList;// 打开会话列表
	private TextView countView;

	private TextView contributeLabel;

	private TextView historyLabel;
	private TextView levelLabel;
	private TextView levelView;
	private TextView incomeLabel;
	private TextView incomeView;

	private TextView accountLabel;
	private TextView diamondView;

	private TextView settingsLabel;

	/**
	 * Profile part of the last successful reply. It is null until then, so most click targets show
	 * a loading message instead of opening a page. Event handlers edit this object in place.
	 */
	private RoomCardInfo mUser;
	private int mScreenWidth;

	private String followTxt;
	private String fansTxt;
	private WindowLayout mainView;
	/**
	 * Last numbers shown for follows, level, income tickets and diamonds. A parse failure keeps
	 * the previous value, so level starts at 1 and the others start at 0.
	 */
	private int followCount = 0;
	private int level = 1;
	private long tickets = 0;
	private long diamonds = 0;
	/**
	 * True until the first successful profile request; onInit only requests while this is true.
	 */
	private boolean isInit = true;

	/**
	 * Whole last reply, kept so onSwitchLanguage can redraw everything with the new strings.
	 */
	private UserCenter mInfo;

	/**
	 * These text builders are reused: each redraw clears and refills them instead of making new
	 * ones.
	 */
	private SpannableStringBuilder costText = new SpannableStringBuilder();
	/**
	 * One shared span that tints only the label part of the follow and fans texts.
	 */
	private static final ForegroundColorSpan SPAN = new ForegroundColorSpan(Color.parseColor("#7fFFFFFF"));
	// 用户未读消息数
	private long msgCount = 0;

	private SpannableStringBuilder followLink = new SpannableStringBuilder();
	private SpannableStringBuilder fansLink = new SpannableStringBuilder();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets events arrive before the view exists.
		EventBus.getDefault().register(this);
		followTxt = getString(R.string.ui_user_follow_title);
		fansTxt = getString(R.string.ui_user_fans_label);

		// The screen width sets the header height and the avatar menu width.
		mScreenWidth = (int) KKYApp.getInstance().screenWidth;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_fragment, null);
		mainView = (WindowLayout) rootView.findViewById(R.id.main_layout_view);
		View topView = rootView.findViewById(R.id.user_fragment_top_view);

		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) topView.getLayoutParams();
		// The header keeps a 75:52 width-to-height ratio. With integer math, a screen 1080 pixels
		// wide gives 1080*52/75 = 748.
		int topViewHeight = mScreenWidth * 52 / 75;
		params.height = topViewHeight;
		topView.setLayoutParams(params);

		// init finds and wires every view before anything here can redraw them.
		init();
		initMsgCount();
		// onDestroyView unregisters, so a view recreated without a new onCreate registers again
		// here; the isRegistered check avoids registering twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requests the profile once the host activity exists.
		request();
	}

	@Override
	public void onInit(UIBase act) {
		// Only stores the activity and requests again while no request has succeeded yet.
		if (isInit) {
			this.act = act;
			request();
		}
	}

	private void initMsgCount() {
		// Registers first and then asks for a fresh count, so the result of that refresh reaches
		// update.
		MsgCountManager.getInstance().addObserver(this);
		MsgCountManager.getInstance().refreshMsgCount();
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			// Unboxes the observed value. A value that is not a Long throws and is caught below,
			// which keeps the old count. The badge change is posted to the handler rather than
			// made here, and a null handler drops it.
			msgCount = (long) data;
			if (handler != null) {
				handler.sendEmptyMessage(HANDLER_REFRESH_MSG_COUNT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void request() {
		// The request parameters are built once and reused for every refresh.
		if (param == null) {
			param = OKHttpParam.builder();
		}

		// The reply is parsed as UserCenterMode, and both callbacks end the pull-to-refresh
		// spinner.
		OKHttp.post("https://app-server.example/?svc=user&cmd=get_my_info", param.jsonParam(), TAG,
				new OKHttpUIHandler(UserCenterMode.class) {
					@Override
					public void onSuccess(Object model) {
						UserCenterMode m = (UserCenterMode) model;
						KKYUtil.log("用户中心数据：" + m.getResponseStr());
						// scrollView is null before init has run, so the spinner is stopped only
						// when it exists.
						if (scrollView != null) {
							scrollView.onRefreshComplete();
						}
						refreshView(m.getData());
						// After the first success, onInit no longer triggers requests.
						isInit = false;
					}

					@Override
					public void onErr(String errMsg) {
						// On error the shown data stays as it was; only a message appears and the
						// spinner stops.
						if (mainView != null)
							mainView.showTopMsg(errMsg);
						if (scrollView != null) {
							scrollView.onRefreshComplete();
						}
					}
				});
	}

	private void init() {
		// Looks up each view once and sets this fragment as the click listener; onClick tells the
		// views apart by id.
		scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scroll_view);
		scrollView.setOnRefreshListener(this);

		rootView.findViewById(R.id.user_edit_btn).setOnClickListener(this);

		// 消费
		costView = (TextView) rootView.findViewById(R.id.user_cost_view);

		// 头像
		avatarView = (FrescoImageView) rootView.findViewById(R.id.user_head_view);
		avatarView.setOnClickListener(this);
		// 账号，昵称，性别, 等级
		IDView = (TextView) rootView.findViewById(R.id.user_live_id_view);
		nickView = (TextView) rootView.findViewById(R.id.user_nick);
		sexView = (ImageView) rootView.findViewById(R.id.user_sex_icon_view);
		LVIconView = (FrescoImageView) rootView.findViewById(R.id.user_lvl_icon_view);
		// 关注、粉丝 点击事件
		followView = (TextView) rootView.findViewById(R.id.user_follow_link);
		followView.setOnClickListener(this);
		fansView = (TextView) rootView.findViewById(R.id.user_fans_link);
		fansView.setOnClickListener(this);
		// 个性标签
		introView = (TextView) rootView.findViewById(R.id.intro_view);

		// 贡献排行
		rootView.findViewById(R.id.profile_contribute_rank_link).setOnClickListener(this);
		userNo1 = (FrescoImageView) rootView.findViewById(R.id.user_no1_view);
		userNo2 = (FrescoImageView) rootView.findViewById(R.id.user_no2_view);
		userNo3 = (FrescoImageView) rootView.findViewById(R.id.user_no3_view);
		/* user avatar loading */
		loadingBox = (RelativeLayout) rootView.findViewById(R.id.loading_box);
		loadingImage = (ImageView) rootView.findViewById(R.id.loading_header_view);
		// The loading image's background is cast to an AnimationDrawable, which is started and
		// stopped around avatar uploads.
		uploadAni = (AnimationDrawable) loadingImage.getBackground();// 获得这个ImageView的背景
		/* 会话列表 */
		openC2CList = (RelativeLayout) rootView.findViewById(R.id.open_chat_win);
		openC2CList.setOnClickListener(this);
		// Badge for the unread count; updateMsgCount hides it at zero.
		countView = (TextView) rootView.findViewById(R.id.all_c2c_conversation_un_read_count_view);
		// 直播记录
		rootView.findViewById(R.id.profile_live_history_link).setOnClickListener(this);
		// 等级
		rootView.findViewById(R.id.profile_level_link).setOnClickListener(this);
		// 收益
		rootView.findViewById(R.id.profile_income_link).setOnClickListener(this);
		// 账户信息
		rootView.findViewById(R.id.profile_account_link).setOnClickListener(this);
		// 设置
		rootView.findViewById(R.id.profile_settings_link).setOnClickListener(this);

		rootView.findViewById(R.id.user_collect_link).setOnClickListener(this);
		rootView.findViewById(R.id.user_comment_link).setOnClickListener(this);
		rootView.findViewById(R.id.user_tiezi_link).setOnClickListener(this);

		// labels
		contributeLabel = (TextView) rootView.findViewById(R.id.profile_contribute_label);
		// The label views are kept so refreshLabelViews can reset their text after a language
		// change.
		historyLabel = (TextView) rootView.findViewById(R.id.profile_live_history_label);
		levelLabel = (TextView) rootView.findViewById(R.id.profile_level_label);
		levelView = (TextView) rootView.findViewById(R.id.profile_level_view);
		incomeLabel = (TextView) rootView.findViewById(R.id.profile_income_label);
		incomeView = (TextView) rootView.findViewById(R.id.profile_income_view);
		accountLabel = (TextView) rootView.findViewById(R.id.profile_account_label);
		diamondView = (TextView) rootView.findViewById(R.id.profile_diamond_count_view);
		settingsLabel = (TextView) rootView.findViewById(R.id.profile_settings_link_label);
	}

	private void refreshView(UserCenter content) {
		// A null reply leaves every view unchanged.
		if (content != null) {
			mInfo = content;
			mUser = content.getInfo();
			// Copies the info into the shared MySelfInfo and its cache before drawing.
			updateMySelfInfo(content.getInfo());
			//start 消费
			costText.clear();
			// The cost text is the localized label, a space, then the spend value as received.
			costText.append(getString(R.string.ui_user_cost_label)).append(" ").append(mUser.getSpend());
			costView.setText(costText);
			// end 消费
			// 用户头像
			avatarView.setImageURI(Uri.parse(mUser.getAvatar()));
			// ID 编号
			IDView.setText("ID " + mUser.getUid());
			// 昵称
			nickView.setText(mUser.getNickname());
			// 设置性别
			String sex = mUser.getSex();
			// Only the string 1 picks the male icon; any other value, including null, shows the
			// female icon.
			if ("1".equals(sex)) {
				sexView.setImageResource(R.mipmap.user_sex_icon_male);
			} else {
				sexView.setImageResource(R.mipmap.user_sex_icon_female);
			}
			// 设置 等级图标
			if (!"".equals(mUser.getLvl())) {
				// 构建FrescoSDK图片URL(资源类型为ASSET)的模式
				LVIconView.setImageURI(Uri.parse("asset:///lvIcons/" + mUser.getLvl() + ".png"));
			}
			// 关注 粉丝 数量
			try {
				// An unparsable follow count is ignored without a message, and the previous
				// followCount is shown.
				followCount = Integer.parseInt(mUser.getFollownum());
			} catch (NumberFormatException e) {
			}
			followLink.clear();
			followLink.append(followTxt).append(" ").append(followCount + "");
			// The span covers only the label. With a six-character label and 12 follows, the text
			// is the label, a space and 12, and indices 0 to 5 get the tint.
			followLink.setSpan(SPAN, 0, followTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			followView.setText(followLink);

			fansLink.clear();
			// The fans count is appended as received, without parsing.
			fansLink.append(fansTxt).append(" ").append(mUser.getFansnum());
			fansLink.setSpan(SPAN, 0, fansTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			fansView.setText(fansLink);

			// 个性标签
			introView.setText(mUser.getIntro());

			// 前3名贡献用户
			List<RoomCardRank> top = content.getRank();
			// Each case fills slots starting from the first entry and stores each uid as that
			// view's tag for onClick. Slots beyond the list's size keep what they showed before.
			if (top != null && top.size() > 0) {
				switch (top.size()) {
				case 1:
					userNo1.setImageURI(Uri.parse(top.get(0).getAvatar()));
					userNo1.setTag(top.get(0).getUid());
					break;
				case 2:
					userNo1.setImageURI(Uri.parse(top.get(0).getAvatar()));
					userNo1.setTag(top.get(0).getUid());
					userNo2.setImageURI(Uri.parse(top.get(1).getAvatar()));
					userNo2.setTag(top.get(1).getUid());
					break;
				case 3:
					userNo1.setImageURI(Uri.parse(top.get(0).getAvatar()));
					userNo1.setTag(top.get(0).getUid());
					userNo2.setImageURI(Uri.parse(top.get(1).getAvatar()));
					userNo2.setTag(top.get(1).getUid());
					userNo3.setImageURI(Uri.parse(top.get(2).getAvatar()));
					userNo3.setTag(top.get(2).getUid());
					break;
				}
			}

			// 等级
			try {
				// Level, income and balance are parsed separately. A failure keeps that field's
				// previous value, and the row is still redrawn with it.
				level = Integer.parseInt(mUser.getLvl());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			levelView.setText(level + getString(R.string.ui_user_level_unit));
			// 收入
			try {
				tickets = Long.parseLong(mUser.getIncome());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			incomeView.setText(tickets + getString(R.string.ticket_unit));
			// 账户
			try {
				diamonds = Long.parseLong(mUser.getMoney());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			diamondView.setText(diamonds + getString(R.string.diamond_unit));
		}
	}

	private void refreshLabelViews() {
		// Resets the fixed labels and redraws the value rows from the cached numbers, because
		// those rows include localized units.
		contributeLabel.setText(getString(R.string.ui_rank_title));
		historyLabel.setText(getString(R.string.ui_profile_history_label));
		levelLabel.setText(getString(R.string.ui_profile_level_label));
		levelView.setText(level + getString(R.string.ui_user_level_unit));
		incomeLabel.setText(getString(R.string.ui_profile_income_label));
		incomeView.setText(tickets + getString(R.string.ticket_unit));
		accountLabel.setText(getString(R.string.ui_profile_account_label));
		diamondView.setText(diamonds + getString(R.string.diamond_unit));
		settingsLabel.setText(getString(R.string.ui_profile_setting_label));
	}

	@Override
	public void onClick(View v) {
		// Rows that need profile data check mUser and show a loading message while it is null;
		// live history does nothing in that case. Level, settings, posts, comments and collection
		// open without profile data.
		switch (v.getId()) {
		case R.id.open_chat_win:
			showC2CListWin();
			break;
		case R.id.user_edit_btn: // 修改用户资料
			if (mUser != null) {
				Intent editUser = new Intent(getActivity(), UserInfoEdit.class);
				// Passes the whole profile object to the edit screen as an extra.
				editUser.putExtra("extra_param_user", mUser);
				startActivity(editUser);
			} else {
				mainView.showTopMsg(getString(R.string.ui_profile_loading));
			}
			break;
		case R.id.user_head_view: // 修改头像
			if (mUser != null) {
				editAvatarView();
			} else {
				mainView.showTopMsg(getString(R.string.ui_profile_loading));
			}
			break;
		case R.id.profile_contribute_rank_link: // 用户贡献排行
			if (mUser != null) {
				Intent roomRank = new Intent(getActivity(), RoomFansRank.class);
				roomRank.putExtra("extra_param_user_id", mUser.getUid());
				// Income is passed as a string extra.
				roomRank.putExtra("extra_param_user_tickets", mUser.getIncome() + "");
				startActivity(roomRank);
			} else {
				mainView.showTopMsg(getString(R.string.ui_profile_loading));
			}
			break;
		case R.id.user_no1_view:
		case R.id.user_no2_view:
		case R.id.user_no3_view:
			Intent home = new Intent(getActivity(), UserHome.class);
			// Opens the profile of the contributor whose uid refreshView stored as this view's
			// tag.
			home.putExtra("extra_param_key_uid", v.getTag().toString());
			startActivity(home);
			break;
		case R.id.profile_live_history_link: // 进入直播记录界面
			if (mUser != null) {
				Intent video = new Intent(getActivity(), UserLiveHistory.class);
				video.putExtra("user_id", mUser.getUid());
				startActivity(video);
			}
			break;
		case R.id.profile_level_link: // 开启等级
			Intent grade = new Intent(getActivity(), UserGrade.class);
			startActivity(grade);
			break;
		case R.id.profile_income_link: // 打开收益页面
			if (mUser != null) {
				Intent income = new Intent(getActivity(), UserIncoming.class);
				startActivity(income);
			} else {
				mainView.showTopMsg(getString(R.string.ui_profile_loading));
			}
			break;
		case R.id.user_tiezi_link: // 我的帖子
			MyPostActivity.startActivity(getActivity());
			break;
		case R.id.user_comment_link: // 评论我的
			MyCommentActivity.startActivity(getActivity());
			break;
		case R.id.user_collect_link: // 我的收藏
			CollectActivity.startAction(getActivity());
			break;
		case R.id.profile_account_link: // 打开账户页面
			if (mUser != null) {
				Intent account = new Intent(getActivity(), UserAccount.class);
				long balance = 0;
				try {
					// An unparsable balance falls back to 0 for the extra.
					balance = Long.parseLong(mUser.getMoney());
				} catch (NumberFormatException e) {
				}
				account.putExtra("extra_param_balance_key", balance);
				startActivity(account);
			} else {
				mainView.showTopMsg(getString(R.string.ui_profile_loading));
			}
			break;
		case R.id.profile_settings_link:// 打开设置页面
			Intent setting = new Intent(getActivity(), UserSetting.class);
			startActivity(setting);
			break;
		case R.id.user_follow_link: // 我关注的
			if (mUser != null) {
				Intent attention = new Intent(getActivity(), UserFollow.class);
				attention.putExtra("extra_param_uid_key", mUser.getUid());
				startActivity(attention);
			} else {
				mainView.showTopMsg(getString(R.string.ui_profile_loading));
			}
			break;
		case R.id.user_fans_link: // 关注我的
			if (mUser != null) {
				Intent fans = new Intent(getActivity(), UserFans.class);
				fans.putExtra("extra_param_uid_key", mUser.getUid());
				startActivity(fans);
			} else {
				mainView.showTopMsg(getString(R.string.ui_profile_loading));
			}
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshView<ScrollView> refreshView) {
		// Pull-to-refresh reuses the same request, and its callbacks stop the spinner.
		request();
	}

	@Override
	public void handleMsg(Message msg) {
		// Base handling runs first. Then the code picks the one view to redraw from fields the
		// event handlers have already updated.
		super.handleMsg(msg);
		switch (msg.what) {
		case UPLOAD_HEADER:
			// The upload starts from the handler, with the cropped file path carried in obj.
			uploadAvatar(msg.obj.toString());
			break;
		case HANDLE_REFRESH_HEAD_VIEW:
			avatarView.setImageURI(Uri.parse(mUser.getAvatar()));
			break;
		case HANDLE_REFRESH_NICK_VIEW:
			nickView.setText(mUser.getNickname());
			break;
		case HANDLE_REFRESH_SEX_VIEW:
			// 设置性别
			String sex = mUser.getSex();
			if ("1".equals(sex)) {
				sexView.setImageResource(R.mipmap.user_sex_icon_male);
			} else {
				sexView.setImageResource(R.mipmap.user_sex_icon_female);
			}
			break;
		case HANDLE_REFRESH_FOLLOW:
			followLink.clear();
			followLink.append(followTxt).append(" ").append(followCount + "");
			followLink.setSpan(SPAN, 0, followTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			followView.setText(followLink);
			break;
		case HANDLE_UPDATE_LEVEL:
			levelView.setText(level + getString(R.string.ui_user_level_unit));
			break;
		case HANDLE_UPDATE_TICKETS:
			incomeView.setText(tickets + getString(R.string.ticket_unit));
			break;
		case HANDLE_UPDATE_DIAMONDS:
			diamondView.setText(diamonds + getString(R.string.diamond_unit));
			break;
		case HANDLER_REFRESH_MSG_COUNT:
			updateMsgCount();
			break;
		}
	}

	@Subscribe
	public void onUpdateBalance(OnUpdateBalance event) {
		// The number is stored even without profile data, so the row still shows it.
		if (mUser != null) {
			mUser.setMoney(event.getCurrentBalance() + "");
		}
		diamonds = event.getCurrentBalance();
		handler.sendEmptyMessage(HANDLE_UPDATE_DIAMONDS);
	}

	@Subscribe
	public void onTicketCountExchange(OnTicketExchanged event) {
		if (mUser != null) {
			// A total event replaces the count; any other event subtracts the vote. With 100
			// tickets, a non-total vote of 30 leaves 70, and a vote of 150 gives -50, which is
			// clamped to 0. Events that arrive before the profile has loaded are dropped.
			if (event.isTotal()) {
				tickets = event.getVote();
			} else {
				tickets -= event.getVote();
			}
			if (tickets < 0)
				tickets = 0;
			mUser.setIncome(tickets + "");
			handler.sendEmptyMessage(HANDLE_UPDATE_TICKETS);
		}
	}

	@Subscribe
	public void onEditSuccess(UserEditEvent editor) {
		// Operation -1 is ignored. Codes 1 to 3 also redraw a view, while codes 4 to 8 only update
		// the profile object.
		if (editor != null && editor.getOpera() != -1) {
			switch (editor.getOpera()) {
			case 1: // 修改头像
				mUser.setAvatar(editor.getUser().getAvatar());
				handler.sendEmptyMessage(HANDLE_REFRESH_HEAD_VIEW);
				break;
			case 2: // 修改昵称
				mUser.setNickname(editor.getUser().getNickname());
				handler.sendEmptyMessage(HANDLE_REFRESH_NICK_VIEW);
				break;
			case 3: // 修改性别
				mUser.setSex(editor.getUser().getSex());
				handler.sendEmptyMessage(HANDLE_REFRESH_SEX_VIEW);
				break;
			case 4:
				// 个性签名
				mUser.setIntro(editor.getUser().getIntro());
				break;
			case 5:
				// 生日
				mUser.setBirthday(editor.getUser().getBirthday());
				break;
			case 6:
				// 婚姻状况
				mUser.setMerrage(editor.getUser().getMerrage());
				break;
			case 7:
				// 地址
				mUser.setAddress(editor.getUser().getAddress());
				break;
			case 8:
				// 职业
				mUser.setJob(editor.getUser().getJob());
				break;
			}
		}
	}

	@Subscribe
	public void onPicCrop(CropEvent event) {
		// Only crops started from this fragment's avatar menu are uploaded, and a null path is
		// skipped.
		if (PIC_SOURCE_TAG == event.getSourceTagCode()) {
			String path = event.getPath();
			if (path != null) {
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_HEADER;
				msg.obj = event.getPath();
				handler.sendMessage(msg);
			}
		}
	}

	@Subscribe
	public void onRefreshFollow(OnRefreshFollowCount event) {
		// Adds one for a follow and removes one for an unfollow, never going below 0: an unfollow
		// at 0 leaves 0.
		if (event.isAttention()) {
			followCount += 1;
		} else {
			if (followCount > 0) {
				followCount += -1;
			}
		}
		handler.sendEmptyMessage(HANDLE_REFRESH_FOLLOW);
	}

	private void editAvatarView() {
		if (mUser != null) {
			// The menu is built once, widened to the screen width, and reused.
			if (avatarMenu == null) {
				avatarMenu = new AvatarEditMenu(getContext());
				avatarMenu.getWindow().getAttributes().width = mScreenWidth;
			}
			avatarMenu.show(PIC_SOURCE_TAG);
		}
	}

	public void uploadAvatar(String path) {
		KKYUtil.log(TAG, "新头像图片路径:" + path);
		// The overlay and animation start only when the overlay is hidden, so a second upload does
		// not restart them.
		if (loadingBox.getVisibility() == View.GONE) {
			loadingBox.setVisibility(View.VISIBLE);
			uploadAni.start();
		}
		uploadPhoto(path);
	}

	private void uploadPhoto(String path) {
		// A successful upload goes on to updateAvatar with the returned key and url. Cancel and
		// failure both end in completeView.
		photoTask = new UploadPhotoTask(new UploadUIHandler() {
			@Override
			public void onUploadSuccess(String key, String url) {
				KKYUtil.log("ImageKey:" + key);
				KKYUtil.log("Ulr:" + url);
				updateAvatar(key, url);
			}

			@Override
			public void onUploadCancel() {
				completeView();
			}

			@Override
			public void onUploadFailed(int errCode, String errMsg) {
				completeView();
			}
		});
		photoTask.executeUpload(path, "avatar");
	}

	private void completeView() {
		// Shows the upload-failed message for both cancel and failure, then hides the overlay if
		// it is showing.
		mainView.showTopMsg(getString(R.string.ui_upload_failed));
		if (loadingBox.getVisibility() == View.VISIBLE) {
			loadingBox.setVisibility(View.GONE);
			uploadAni.stop();
		}
	}

	private void updateAvatar(String key, final String url) {
		// Uses its own parameter object, not the shared field, with platform removed and the
		// uploaded key set as avatar.
		OKHttpParam param = OKHttpParam.builder(false);
		param.remove("platform");
		param.put("avatar", key);
		OKHttp.post("https://app-server.example/?svc=user&cmd=update", param.jsonParam(), TAG,
				new OKHttpUIHandler(OKHttpResponseModel.class) {
					@Override
					public void onSuccess(Object model) {
						OKHttpResponseModel m = (OKHttpResponseModel) model;
						KKYUtil.log("提交头像成功：" + m.getResponseStr());
						// The overlay is hidden only after the server accepts the new key.
						if (loadingBox.getVisibility() == View.VISIBLE) {
							loadingBox.setVisibility(View.GONE);
							uploadAni.stop();
						}
						// Each occurrence of file in the url is replaced with costj before use; an
						// empty or null url is left as it is.
						String img_url = url;
						if (!TextUtils.isEmpty(url))
							img_url = img_url.replace("file", "costj");
						mUser.setAvatar(img_url);
						// The new url goes to the profile, to the cached user_avatar entry and to
						// the view.
						MySelfInfo.getInstance().updateCacheString(getActivity(), "user_avatar", img_url);
						avatarView.setImageURI(Uri.parse(img_url));
					}

					@Override
					public void onErr(String errMsg) {
						if (mainView != null) {
							mainView.showTopMsg(errMsg);
							if (loadingBox.getVisibility() == View.VISIBLE) {
								loadingBox.setVisibility(View.GONE);
								uploadAni.stop();
							}
						}
					}
				});
	}

	public void showC2CListWin() {
		Intent c2cList = new Intent(getContext(), C2CConversationManager.class);
		startActivity(c2cList);
	}

	public void updateMsgCount() {
		if (countView != null) {
			// At zero the badge is made invisible but keeps its space, and its text is still set.
			if (msgCount == 0) {
				countView.setVisibility(View.INVISIBLE);
			} else {
				countView.setVisibility(View.VISIBLE);
			}
			countView.setText(msgCount + "");
		}
	}

	public void updateMySelfInfo(RoomCardInfo info) {
		// Copies profile fields into the MySelfInfo singleton and then writes it to cache. Money
		// and level parse failures keep the singleton's old values.
		MySelfInfo.getInstance().setNickName(info.getNickname());
		MySelfInfo.getInstance().setAvatar(info.getAvatar());
		MySelfInfo.getInstance().setSign(info.getIntro());
		MySelfInfo.getInstance().setSex(info.getSex());
		MySelfInfo.getInstance().setAddress(info.getAddress());
		KKYUtil.log("我的信息更新,当前认证状态：" + info.getApproved());
		MySelfInfo.getInstance().setVerifyState(info.getApproved());
		try {
			MySelfInfo.getInstance().setMoney(Long.parseLong(info.getMoney()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			MySelfInfo.getInstance().setLvl(Integer.parseInt(info.getLvl()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		MySelfInfo.getInstance().setMerrage(info.getMerrage());
		MySelfInfo.getInstance().writeToCache(getActivity());
	}

	@Override
	public void onSwitchLanguage() {
		if (handler != null) {
			// The work is posted to the handler. Label strings are read again first, so
			// refreshView builds the follow and fans texts in the new language.
			handler.post(new Runnable() {
				@Override
				public void run() {
					followTxt = getString(R.string.ui_user_follow_title);
					fansTxt = getString(R.string.ui_user_fans_label);
					refreshView(mInfo);
					refreshLabelViews();
				}
			});
		}
	}

	@Subscribe
	public void onLvUp(OnLvUp up) {
		// The level is kept even before the profile loads, and then the level row is redrawn.
		if (mUser != null)
			mUser.setLvl(up.getNewLv() + "");
		level = up.getNewLv();
		handler.sendEmptyMessage(HANDLE_UPDATE_LEVEL);
	}

	@Override
	public void onDestroyView() {
		// Stops both notification sources before the views go away, because their callbacks write
		// to those views.
		MsgCountManager.getInstance().deleteObserver(this);
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
