/*
 * Shows another user's profile screen, chosen by a uid passed in the launching intent, and lets
 * the viewer follow, block, message or enter that user's live room. onCreate validates the uid,
 * wires views, selects the home tab, then fetches the profile; the response fills mContent, mUser
 * and mLiveInfo, which the header, the two tab fragments and the menu handlers all read. Follow
 * and block actions change shared flags (isFollow, isRequestAttention, isBlocking) and the block
 * field of mContent, and fans-count changes are routed through handler messages to handleMsg.
 * Blocking goes through the TIM friendship manager first and is only then sent to the server.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.UserHomeContent;
import com.privavio.app.model.UserHomeInfo;
import com.privavio.app.model.UserHomeLiveInfo;
import com.privavio.app.model.event.OnBlockEvent;
import com.privavio.app.model.event.OnRefreshFollowCount;
import com.privavio.app.model.response.UserHomeModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.custom.WindowLayout;
import com.privavio.app.view.dialog.AvatarPreview;
import com.privavio.app.view.fragment.UserHomeFirstFragment;
import com.privavio.app.view.fragment.UserHomeSecondFragment;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人中心
 */
public class UserHome extends UIBase implements View.OnClickListener {

    private FrescoImageView headView, lvIconView;
    private TextView costView, followLinkView, fansLinkView, introView, IDView, nickTv;
    private ImageView sexView;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private UserHomeFirstFragment firstFragment;
    private UserHomeSecondFragment secondFragment;
    private ImageView homeMenuView, videoMenuView, followMenuIcon;
    private WindowLayout mainView;
    private View bottomBar;
    private TextView followMenuTitle, blockTitleView;
    private RelativeLayout followMenu, chatMenu, blockOptionMenu;
    private AvatarPreview preview;
    private LinearLayout topView;
    private int mScreenWidth = 0;
    /**
     * Reused builder for the cost line; refreshTopView clears it before appending so repeated
     * calls do not stack text.
     */
    private SpannableStringBuilder costTxt = new SpannableStringBuilder();
    /**
     * Local fans count shown in the fans link, seeded from the profile response and then adjusted
     * by handleMsg after follow or block changes without refetching.
     */
    private int currentFansCount = 0;
    private String followLabel, fansLabel;
    private SpannableStringBuilder followLinkTxt = new SpannableStringBuilder();
    private SpannableStringBuilder fansLinkTxt = new SpannableStringBuilder();
    /**
     * True when the viewer already follows this user; it decides whether follow() cancels or adds
     * a follow, and it flips only after the server call succeeds.
     */
    private boolean isFollow = false;
    /**
     * Parameter object created lazily on the first follow() call and reused afterwards, with uid
     * put again each time.
     */
    private OKHttpParam followParam;
    /**
     * One shared span instance that colors only the label part of the follow and fans links,
     * leaving the number in the default text color.
     */
    private static final ForegroundColorSpan SPAN
            = new ForegroundColorSpan(Color.parseColor("#7fFFFFFF"));
    /**
     * Set while a follow or unfollow request is in flight so extra taps on the follow menu are
     * ignored; both success and error clear it.
     */
    private boolean isRequestAttention = false;
    /**
     * Scratch list handed to the TIM black list calls; each call clears it and puts in just the
     * one uid.
     */
    private List<String> blackListIds = new ArrayList<>();
    /**
     * Set while a block or unblock is in progress; the TIM callbacks clear it on both error and
     * success.
     */
    private boolean isBlocking = false;
    private String uid;
    /**
     * Filled by the profile request; null until it succeeds, so the avatar, chat and block
     * handlers check for it first.
     */
    private UserHomeInfo mUser;
    private UserHomeContent mContent;
    private UserHomeLiveInfo mLiveInfo;

    public static final String TAG = "UserHome";

    /**
     * Message codes handled in handleMsg to add or remove one fan from the displayed count.
     */
    public static final int HANDLE_MSG_FANS_COUNT_INCREASE = 0X01;
    public static final int HANDLE_MSG_FANS_COUNT_DECREASE = 0X02;

    /**
     * Intent extra key for the uid of the profile to show; without a non-empty value the screen
     * closes at once.
     */
    public static final String EXTRA_PARAM_KEY_UID = "extra_param_key_uid";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_home);
        uid = getIntent().getStringExtra(EXTRA_PARAM_KEY_UID);
        // A null or empty uid means there is no profile to load, so the activity finishes before
        // any view is set up.
        if (uid == null || "".equals(uid)) {
            finish();
            return;
        }
        init();
    }

    private void init() {
        mScreenWidth = (int) KKYApp.screenWidth;
        mainView = (WindowLayout) findViewById(R.id.home_root_view);
        bottomBar = findViewById(R.id.user_home_bottom_bar);
        // The bottom action bar is hidden when the viewer opens their own profile; a
        // NullPointerException here is printed and ignored so setup continues.
        try {
            if (uid.equals(MySelfInfo.getInstance().getId())
                    && bottomBar.getVisibility() == View.VISIBLE)
                bottomBar.setVisibility(View.GONE);
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        fm = getSupportFragmentManager();
        initTopView();
        initBottomMenus();
        initBar();
        // Simulates a tap so onClick runs refreshIndicator(0) and the home tab fragment exists
        // before data arrives; the request callback then pushes content into it.
        homeMenuView.performClick();
        // Runs last so every view the success callback writes to is already bound.
        request();
    }

    private void initTopView() {
        topView = (LinearLayout) findViewById(R.id.user_home_top_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();
        // Forces the header block to a fixed 255dp, converted to pixels for the current screen
        // density.
        params.height = KKYUtil.dip2px(this, 255f);
        topView.setLayoutParams(params);
        costView = (TextView) findViewById(R.id.user_home_cost_value_view);
        headView = (FrescoImageView) findViewById(R.id.user_head_view);
        headView.setOnClickListener(this);
        IDView = (TextView) findViewById(R.id.user_live_id_view);
        nickTv = (TextView) findViewById(R.id.user_nick);
        sexView = (ImageView) findViewById(R.id.user_sex_icon_view);
        lvIconView = (FrescoImageView) findViewById(R.id.user_lvl_icon_view);
        followLabel = getString(R.string.ui_user_follow_title);
        fansLabel = getString(R.string.ui_user_fans_label);
        followLinkView = (TextView) findViewById(R.id.user_follow_link);
        followLinkView.setOnClickListener(this);
        fansLinkView = (TextView) findViewById(R.id.user_fans_link);
        fansLinkView.setOnClickListener(this);
        introView = (TextView) findViewById(R.id.user_intro_view);
    }

    /**
     * The follow menu is only looked up here; its click listener is attached after the profile
     * loads, because follow() reads mContent and mUser.
     */
    private void initBottomMenus() {
        followMenu = (RelativeLayout) findViewById(R.id.attention_menu);
        followMenuIcon = (ImageView) findViewById(R.id.attention_menu_icon);
        followMenuTitle = (TextView) findViewById(R.id.attention_menu_title);
        chatMenu = (RelativeLayout) findViewById(R.id.private_msg_menu);
        chatMenu.setOnClickListener(this);
        blockOptionMenu = (RelativeLayout) findViewById(R.id.remove_user_menu);
        blockOptionMenu.setOnClickListener(this);
        blockTitleView = (TextView) findViewById(R.id.remove_user_menu_title);
    }

    private void initBar() {
        homeMenuView = (ImageView) findViewById(R.id.user_home_navigator_bar_home_menu_view);
        homeMenuView.setOnClickListener(this);
        videoMenuView = (ImageView) findViewById(R.id.user_home_navigator_bar_video_menu_view);
        videoMenuView.setOnClickListener(this);
    }

    /**
     * Switches tabs: 0 shows the home fragment and 1 the video fragment, creating each on first
     * use and only hiding or showing them later, so their state is kept.
     */
    private void refreshIndicator(int showPosition) {
        // Both icons reset to the normal image first, then the chosen case sets its own icon to
        // the selected image.
        homeMenuView.setImageResource(R.mipmap.user_home_model_home_normal);
        videoMenuView.setImageResource(R.mipmap.user_home_model_video_normal);
        transaction = fm.beginTransaction();
        hideFragments();
        switch (showPosition) {
            case 0:
                if(firstFragment==null){
                    firstFragment = UserHomeFirstFragment.builder(null);
                    transaction.add(R.id.fragment_box,firstFragment);
                }else {
                    transaction.show(firstFragment);
                }
                // If the profile already loaded before the home tab was opened, the new or shown
                // fragment is filled straight away; otherwise refreshTopView fills it later.
                if (mContent != null){
                    firstFragment.update(mContent);
                }
                homeMenuView.setImageResource(R.mipmap.user_home_model_home_selected);
                break;
            case 1:
                videoMenuView.setImageResource(R.mipmap.user_home_model_video_selected);
                // The video fragment is built with the uid, and gets live info only when it is
                // first created; afterwards it is updated from the request callback.
                if (secondFragment == null) {
                    secondFragment = UserHomeSecondFragment.builder(uid);
                    if (mLiveInfo != null){
                        secondFragment.updateLive(mLiveInfo);
                    }
                    transaction.add(R.id.fragment_box, secondFragment);
                } else {
                    transaction.show(secondFragment);
                }
                break;
            default:
                break;
        }
        // Commits while allowing state loss, so a tab switch after the activity state is saved
        // does not throw but may be dropped on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides whichever fragments exist inside the transaction that refreshIndicator just began, so
     * only the chosen one stays visible.
     */
    private void hideFragments() {
        if (firstFragment != null) {
            transaction.hide(firstFragment);
        }
        if (secondFragment != null) {
            transaction.hide(secondFragment);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case HANDLE_MSG_FANS_COUNT_INCREASE:
                currentFansCount++;
                refreshCount();
                break;
            case HANDLE_MSG_FANS_COUNT_DECREASE:
                if (currentFansCount > 0) {
                    currentFansCount--;
                }
                refreshCount();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
            case R.id.user_head_view:
                //显示大头像
                if (mUser != null) {
                    // The preview dialog is built once, sized to the screen width, and reused for
                    // later taps.
                    if (preview == null) {
                        preview = new AvatarPreview(this);
                        preview.getWindow().getAttributes().width = mScreenWidth;
                    }
                    preview.show(mScreenWidth, mUser.getAvatar());
                }
                break;
            // Opens the follow list for this profile's uid, not the viewer's.
            case R.id.user_follow_link: {
                Intent attention = new Intent(this, UserFollow.class);
                attention.putExtra("extra_param_uid_key",uid);
                startActivity(attention);
            }
            break;
            case R.id.user_fans_link: {
                Intent fans = new Intent(this, UserFans.class);
                fans.putExtra("extra_param_uid_key",uid);
                startActivity(fans);
            }
            break;
            case R.id.user_home_navigator_bar_home_menu_view:
                refreshIndicator(0);
                break;
            case R.id.user_home_navigator_bar_video_menu_view:
                refreshIndicator(1);
                break;
            // Ignored while a follow request is still running, so one tap gives one request.
            case R.id.attention_menu:
                if (!isRequestAttention) {
                    follow();
                }
                break;
            case R.id.private_msg_menu:
                if (mUser != null) {
                    gotoChat(mUser.getUid(),mUser.getUid(),mUser.getNickname(),mUser.getAvatar());
                }
                break;
            // Ignored while a block change is in progress.
            case R.id.remove_user_menu:
                if (!isBlocking) {
                    blackListOption();
                }
                break;
            case R.id.go_room_btn_right:
                if (mLiveInfo != null){
                    onEnterRoom();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the profile for uid and, on success, stores the content, user and live parts, then
     * updates the video tab, follow menu, block menu and header.
     */
    private void request() {
        OKHttpParam param = OKHttpParam.builder(false);
        param.put("uid", uid);
        String url = "http://api.host.example/?svc=user&cmd=get_info_by_id";
        OKHttp.post(url, param.jsonParam(), TAG, new OKHttpUIHandler(UserHomeModel.class) {
            @Override
            public void onSuccess(Object model) {
                // The callback reads mContent.getInfo() without a null check, so it relies on the
                // response always carrying data.
                final UserHomeModel m = (UserHomeModel) model;
                KKYUtil.log(uid + "-->个人中心数据：" + m.getResponseStr());
                mContent = m.getData();
                mUser = mContent.getInfo();
                mLiveInfo = mContent.getLive();
                if (mLiveInfo != null && secondFragment != null){
                    secondFragment.updateLive(mLiveInfo);
                }
                // A relationship of "1" or "2" counts as following; any other value, such as "0",
                // does not.
                isFollow = "1".equals(mContent.getRelationship()) || "2".equals(mContent.getRelationship());

                if (isFollow) {
                    followMenuTitle.setText(getString(R.string.ui_user_followed_title));
                    followMenuIcon.setImageResource(R.mipmap.user_home_follow_icon);
                } else {
                    followMenuTitle.setText(getString(R.string.ui_user_follow_title));
                    followMenuIcon.setImageResource(R.mipmap.user_home_un_follow_icon);
                }
                // The follow menu becomes tappable only here, once mContent is set.
                followMenu.setOnClickListener(UserHome.this);
                // A block value of exactly "0" shows the block action; any other value shows the
                // blocked title.
                if ("0".equals(mContent.getBlock())) {
                    blockTitleView.setText(getString(R.string.ui_user_blacklist_title));
                }else {
                    blockTitleView.setText(getString(R.string.ui_user_blacklisted_title));
                }
                refreshTopView();
            }

            @Override
            public void onErr(String errMsg) {
                mainView.showTopMsg(errMsg);
            }
        });
    }

    /**
     * Fills the header from mUser and then hands mContent to the home fragment if it already
     * exists.
     */
    private void refreshTopView() {
        costTxt.clear();
        costTxt.append(getString(R.string.ui_user_cost_label)).append(" ").append(mUser.getSpend());
        costView.setText(costTxt);
        headView.setImageURI(Uri.parse(mUser.getAvatar()));
        IDView.setText("ID:" + mUser.getUid());
        nickTv.setText(mUser.getNickname());
        String sex = mUser.getSex();
        if ("1".equals(sex)){//性别为男，反之为女
            sexView.setImageResource(R.mipmap.user_sex_icon_male);
        }else {
            sexView.setImageResource(R.mipmap.user_sex_icon_female);
        }
        // The level icon is loaded from a bundled asset named after the level string, for example
        // level "5" gives lvIcons/5.png; an empty level leaves the icon unchanged.
        if (!"".equals(mUser.getLvl())) {
            lvIconView.setImageURI(Uri.parse("asset:///lvIcons/"+mUser.getLvl()+".png"));
        }
        // A fans number that does not parse leaves the current count as it was, which is 0 on
        // first load.
        try {
            currentFansCount = Integer.parseInt(mUser.getFansnum());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        followLinkTxt.append(followLabel).append(" ").append(mUser.getFollownum());
        // The span runs from 0 to the label length, e.g. a 2-char label gets indexes 0 to 2
        // colored, and the count after the space keeps the default color.
        followLinkTxt.setSpan(SPAN,0,followLabel.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        followLinkView.setText(followLinkTxt);
        refreshCount();
        introView.setText(mUser.getIntro());
        if (firstFragment != null) {
            firstFragment.update(mContent);
        }
    }

    /**
     * 关注或者取消关注
     */
    private void follow() {
        // Chooses unfollow or follow from isFollow and posts it, updating the menu and the fans
        // count only when the server call succeeds.
        if (followParam == null) {
            followParam = OKHttpParam.builder(false);
        }
        followParam.put("uid", uid);
        String url;
        if (isFollow) {
            url = "http://api.host.example/?svc=user&cmd=cancel_follow";
        }else {
            // When the viewer is following a user they blocked, the unblock is started first; it
            // runs asynchronously, so the follow request below is sent without waiting for it.
            if ("1".equals(mContent.getBlock())){//如果已被拉黑
                if (isBlocking){//防止反复操作
                    return;
                }
                cancelBlackList(mUser.getUid(),"http://api.host.example/?svc=user&cmd=cancel_block");
            }
            url = "http://api.host.example/?svc=user&cmd=add_follow";
        }
        // Set just before posting so onClick drops further taps until one of the callbacks below
        // clears it.
        isRequestAttention = true;
        OKHttp.post(url, followParam.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                // Both branches post a fans-count message and an OnRefreshFollowCount event so
                // other screens can update their follow counts too.
                isRequestAttention = false;
                if (isFollow) {
                    followMenuTitle.setText(getString(R.string.ui_user_follow_title));
                    UserHome.this.handler.sendEmptyMessage(HANDLE_MSG_FANS_COUNT_DECREASE);
                    EventBus.getDefault().post(new OnRefreshFollowCount(false));//event feed
                    followMenuIcon.setImageResource(R.mipmap.user_home_un_follow_icon);
                } else {
                    UserHome.this.handler.sendEmptyMessage(HANDLE_MSG_FANS_COUNT_INCREASE);
                    EventBus.getDefault().post(new OnRefreshFollowCount(true));//event feed
                    followMenuTitle.setText(getString(R.string.ui_user_followed_title));
                    followMenuIcon.setImageResource(R.mipmap.user_home_follow_icon);
                }
                // Flipped last, after the branches above have read the old value.
                isFollow = !isFollow;
            }

            @Override
            public void onErr(String errMsg) {
                isRequestAttention = false;
                mainView.showTopMsg(errMsg);
            }
        });
    }

    /**
     * The chat screen gets the conversation id and the user id separately; the click handler
     * passes this user's uid as both.
     */
    private void gotoChat(String peer,String uid,String nick,String avatar) {
        Intent chat = new Intent(this, C2CChat.class);
        chat.putExtra("extra_conversation_id",peer);
        chat.putExtra("extra_user_id",uid);
        chat.putExtra("extra_user_nick_name",nick);
        chat.putExtra("extra_user_avatar",avatar);
        startActivity(chat);
    }

    /**
     * Toggles the block state using mContent's block field, and does nothing until the profile has
     * loaded.
     */
    private void blackListOption() {
        if (mContent == null || mUser == null){
            return;
        }
        isBlocking = true;//防止用户重复操作
        if ("0".equals(mContent.getBlock())) {//执行添加黑名单操作
            addBlackList(mUser.getUid(),"http://api.host.example/?svc=user&cmd=add_block");
        }else {//执行取消黑名单操作
            cancelBlackList(mUser.getUid(),"http://api.host.example/?svc=user&cmd=cancel_block");
        }
    }

    /**
     * Blocks through the TIM friendship manager first; only when that succeeds does it change
     * local state and call the server with url.
     */
    private void addBlackList(final String uid, final String url){
        blackListIds.clear();
        blackListIds.add(uid);
        TIMFriendshipManager.getInstance().addBlackList(blackListIds, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                isBlocking = false;
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                // Blocking a followed user also unfollows them locally: relationship set to "0",
                // fans count lowered and the follow-count event posted.
                if (isFollow) {//如果拉黑时，用户是已经关注的，则自动取消关注
                    isFollow = false;
                    mContent.setRelationship("0");
                    followMenuTitle.setText(getString(R.string.ui_user_follow_title));
                    UserHome.this.handler.sendEmptyMessage(HANDLE_MSG_FANS_COUNT_DECREASE);
                    EventBus.getDefault().post(new OnRefreshFollowCount(false));//event feed
                    followMenuIcon.setImageResource(R.mipmap.user_home_un_follow_icon);
                }
                // The block field is updated so the next tap on the block menu takes the unblock
                // path.
                mContent.setBlock("1");
                isBlocking = false;
                EventBus.getDefault().post(new OnBlockEvent(uid));
                // The one-to-one chat conversation with the blocked user is removed from the local
                // message store.
                TIMManager.getInstance().deleteConversation(TIMConversationType.C2C,uid);
                blockTitleView.setText(getString(R.string.ui_user_blacklisted_title));
                // The server is told only after the local block has succeeded; a TIM error only
                // clears isBlocking.
                blockOption(url,uid);
                KKYUtil.log("黑名单添加成功");
            }
        });
    }

    /**
     * Reverse of addBlackList: removes the uid from the TIM black list, then marks the block field
     * "0", restores the title and tells the server.
     */
    private void cancelBlackList(final String uid, final String url){
        blackListIds.clear();
        blackListIds.add(uid);
        TIMFriendshipManager.getInstance().delBlackList(blackListIds, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                isBlocking = false;
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                mContent.setBlock("0");
                isBlocking = false;
                blockTitleView.setText(getString(R.string.ui_user_blacklist_title));
                blockOption(url,uid);
                KKYUtil.log("黑名单取消成功");
            }
        });
    }

    /**
     * Sends the block or unblock to the server after local state has already changed; on error it
     * only shows the message, and local state stays as it is.
     */
    private void blockOption(String url,String uid){
        OKHttpParam param = OKHttpParam.builder(false);
        param.put("uid", uid);
        OKHttp.post(url, param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                KKYUtil.log("黑名单操作成功");
            }

            @Override
            public void onErr(String errMsg) {
                mainView.showTopMsg(errMsg);
            }
        });
    }

    /**
     * Fills the shared CurLiveInfo with this user's live room data and opens the room screen as a
     * viewer (id status 0).
     */
    public void onEnterRoom() {
        KKYUtil.log(TAG,"进入直播间：" + mLiveInfo.getAvRoomId() + "@" + mLiveInfo.getTitle());
        try {
            //跳转到相应的直播间
            Intent intent = new Intent(this, RoomVideoRoom.class);
            intent.putExtra("id_status",0);
            MySelfInfo.getInstance().setIdStatus(0);
            CurLiveInfo.setHostID(mLiveInfo.getHost().getUid());
            CurLiveInfo.setHostName(mLiveInfo.getHost().getNickname());
            CurLiveInfo.setHostAvator(mLiveInfo.getHost().getAvatar());
            CurLiveInfo.setCoverurl(mLiveInfo.getCover());
            // The room id, watch count and like count arrive as strings and are parsed here; a
            // value that does not parse jumps to the catch below.
            CurLiveInfo.setRoomNum(Integer.parseInt(mLiveInfo.getAvRoomId()));
            // Adds one to the watch count to include the viewer who is joining, e.g. "20" gives
            // 21.
            CurLiveInfo.setMembers(Integer.parseInt(mLiveInfo.getWatchCount()) + 1); //设置当前房间人数
            CurLiveInfo.setAdmires(Integer.parseInt(mLiveInfo.getAdmireCount())); //点赞数
            CurLiveInfo.setAddress(mLiveInfo.getLbs().getAddress());
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            mainView.showTopMsg(getString(R.string.join_room_failed));
        }
    }

    /**
     * Rebuilds the fans link text from currentFansCount; it is called after the profile loads and
     * after every count message.
     */
    private void refreshCount(){
        fansLinkTxt.clear();
        fansLinkTxt.append(fansLabel).append(" ").append(currentFansCount+"");
        // Colors only the label, the same way the follow link is colored in refreshTopView.
        fansLinkTxt.setSpan(SPAN,0,fansLabel.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        fansLinkView.setText(fansLinkTxt);
    }

    /**
     * Only calls the parent; pending requests use TAG, which callers may use to cancel them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
