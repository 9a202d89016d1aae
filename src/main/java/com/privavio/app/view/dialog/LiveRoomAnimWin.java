/*
 * Drives the overlay dialog drawn over a RoomVideoRoom, which shows chat, join notices, likes,
 * gift combos, frame animations, the viewer list with its online count, and the bottom action bar.
 * IM entry points such as onReceiveCustomMsg, onReceiveTxtMsg, onMemberJoin and onMemberExit
 * decode incoming data and post Messages to IHandler. IHandler holds the dialog weakly and calls
 * handleMsg on the main thread, where every view and queue change happens. Three daemon Timers
 * only post handler messages: likes every second, the gift queue every 500 ms and the frame queue
 * every 1000 ms. show must follow construction to bind roomPresenter, start the queue timers and
 * load viewers, and dismiss cancels the timers and clears the queues.
 */
package com.privavio.app.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huobao.zhangying.R;
import com.privavio.app.adapter.CommonMsgListAdapter;
import com.privavio.app.adapter.CommonOnlineListAdapter;
import com.privavio.app.adapter.holder.CommonMsgViewHolder;
import com.privavio.app.api.callback.MsgCountManager;
import com.privavio.app.api.listener.BaseAnimationListener;
import com.privavio.app.api.listener.OnlineItemClickListener;
import com.privavio.app.api.listener.WindowLayoutListener;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.LiveRoomInfo;
import com.privavio.app.model.MemberInfo;
import com.privavio.app.model.MsgSender;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.gift.Gift;
import com.privavio.app.model.gift.GiftAnim;
import com.privavio.app.model.msg.CommonMsg;
import com.privavio.app.model.msg.EnterMsg;
import com.privavio.app.model.msg.GoodMsg;
import com.privavio.app.model.msg.IMGiftMsg;
import com.privavio.app.model.msg.ManageMsg;
import com.privavio.app.model.msg.SystemMsg;
import com.privavio.app.model.msg.UpdateOnlineMsg;
import com.privavio.app.model.response.MsgModel;
import com.privavio.app.model.response.RobotModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.presenters.RoomPresenter;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.Main;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.custom.FlyWordsView;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.custom.GiftAnimView;
import com.privavio.app.view.custom.ImageSurfaceView;
import com.privavio.app.view.custom.MPraiseAnimView;
import com.privavio.app.view.custom.WindowLayout;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberSuccV2;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装直播间房间页面;带动画效果
 */
public class LiveRoomAnimWin extends Dialog implements View.OnClickListener, Observer,
        WindowLayoutListener, OnlineItemClickListener, GiftPanel.GiftPanelOperaCallBack {

    /**
     * Name of the SharedPreferences file that checkMute writes. MUTE_EXPIRE_AT is a key prefix
     * joined with the host id, so each host's room keeps its own expiry time.
     */
    protected static final String       MUTE_STATE         = "kky_mute_state";
    protected static final String       MUTE_EXPIRE_AT     = "kky_mute_expire_at";

    /**
     * Mute length that checkMute adds to the current time: 10 * 60 * 1000 = 600000 ms, ten
     * minutes.
     */
    protected static final long         MAX_MUTE_TIME      = 10 * 60 * 1000L;

    public static final String  TAG            = LiveRoomAnimWin.class.getSimpleName();


    ////////////////////CommonTopBar================================================================

    protected Handler                    handler;

    /**
     * Message codes dispatched by handleMsg. CHECK_CONTINUE, ANIM_READY and ANIM_HIDE carry the
     * gift slot index 0 or 1 in msg.obj, so one case serves both GiftAnimView slots. ANIM_FINISH_0
     * and ANIM_FINISH_1 are separate codes so that one slot's pending finish can be removed
     * without touching the other's.
     */
    private static final int     SHOW_MSG                = 257;     //显示消息
    private static final int     CHECK_CONTINUE          = 276;     //检测后续礼物连击
    private static final int     ANIM_READY              = 275;     //礼物动画进入完成
    private static final int     ANIM_FINISH_0           = 277;
    private static final int     ANIM_FINISH_1           = 278;
    private static final int     ANIM_HIDE               = 279;     //礼物动画结束
    private static final int     READ_GIFT_ANIM          = 274;     //开始播放新动画
    private static final int     INSERT_GIFT_ANIM        = 273;     //插入礼物动画
    private static final int     INSERT_FRAME_GIFT_ANIM  = 280;     //插入礼物帧动画
    private static final int     READ_FRAME_GIFT_ANIM    = 281;     //播放下一礼物帧动画
    private static final int     HANDLE_SEND_LIKE        = 289;     //发送点赞
    private static final int     CLEAR_FRAME_GIFT_ANIM   = 288;     //清除上一帧动画
    /**
     * These codes are public so outside code can post them to handler.
     * HANDLE_REFRESH_ONLINE_BY_ENTER expects a MemberInfo or a List of MemberInfo in obj, and
     * HANDLE_REFRESH_ONLINE_BY_EXIT expects the member uid.
     */
    public static final int      HANDLE_REPLY_MSG        = 291;     //提醒回复消息
    public static final int      HANDLE_HIDE_ATTENTION   = 292;     //隐藏关注
    public static final int      HANDLE_HIDE_MULTI_VIDEO_BTN = 293;     //隐藏连麦按钮
    public static final int      HANDLE_SHOW_MULTI_VIDEO_BTN = 294;     //显示连麦按钮
    public static final int      HANDLE_UPDATE_MSG_COUNT     = 295;
    public static final int      HANDLE_REFRESH_ONLINE_BY_ENTER  = 296; //有人加入房间
    public static final int      HANDLE_REFRESH_ONLINE_BY_EXIT   = 297; //有人退出房间
    public static final int      HANDLE_HOST_BROADCAST_ONLINE    = 304; //主播广播在线人数
    public static final int      HANDLE_UPDATE_ONLINE_COUNT      = 305;
    public static final int      HANDLE_SHOW_JOIN_MSG            = 307;
    public static final int      HANDLE_HIDE_JOIN_MSG_VIEW       = 308;
    public static final int      HANDLE_FLASHLIGHT_STATE_REFRESH = 306;




    /**
     * Ids already placed in the viewer list, each mapped to itself. It keeps join events and paged
     * member loads from adding the same viewer twice, and its size drives both the 25-entry paging
     * rule and the 1000-entry cap in refreshOnline.
     */
    private   ConcurrentHashMap<String, String> onlineIds = new ConcurrentHashMap<>();//在线列表ID Map
    /**
     * Gate for onHostSendUpdateOnlineMsg: a recount or broadcast happens only while this is true.
     * Single joins, leaves and the robot check in the scroll listener set it back to true.
     */
    private   boolean                                  isBroadcastOnline   = true;
    protected CommonOnlineListAdapter mOnlineAdapter;
    private   List<MemberInfo>                        members             = new ArrayList<>();
    protected RecyclerView                      onlineListView;
    protected LinearLayoutManager               layoutManager;
    protected TextView                          topOnlineTv;//顶部显示在线人数View
    /**
     * Paging cursor returned by the group-member query. 0 means there is no further page, and both
     * the scroll listener and the profile callback check it before loading more.
     */
    private   long                              mNextSeq            = 0;

    //机器人相关
    private   boolean                  isLoadedRobotList = false;
    /**
     * mRealOnlineCount moves with single joins and leaves, mRobotCount is the size of the robot id
     * list, and mOnlineCount is the figure shown and broadcast. The initializer sums two zeros,
     * and the constructor then replaces it with the room's reported online count.
     */
    private   long                     mRealOnlineCount  = 0L;
    private   int                     mRobotCount       = 0;
    private   long                                      mOnlineCount        = mRealOnlineCount + mRobotCount;

    /**
     * Bounds for the random per-viewer share in the host broadcast. Each draw from 0 to 14 is
     * raised to at least 5, so one share is between 5 and 14.
     */
    private final int                      MIN_RANDOM_COUNT    = 5;
    private final int                      MAX_RANDOM_COUNT    = 15;
    private final Random                   countRandom         = new Random();
    /**
     * Reused containers for the online-count broadcast; onHostSendUpdateOnlineMsg recreates them
     * only if they are null.
     */
    private       MsgModel                 updateOnlineMsg     = new MsgModel();
    private       UpdateOnlineMsg          updateOnline        = new UpdateOnlineMsg("0");
    /**
     * One-shot flag: the robot check in the scroll listener runs until it has forced one
     * broadcast.
     */
    private       boolean                  isCountRobots       = true;


    protected LiveRoomInfo roomInfo;
    protected WindowLayout            mainView;          //Window根View
    private   ImageButton             exitWindowBtn;     //关闭Window按钮
    private   ImageButton             attentionBtn;      //关注按钮
    protected RelativeLayout          msgBox;
    private   LinearLayout            topBox;            //头像信息盒子
    protected RelativeLayout          mBottomBarMenus;   //底部功能菜单按钮区域
    protected EditText                mInput;            //普通输入框
    protected ImageButton             openInputBtn;      //键盘按钮
    protected RelativeLayout          mInputBar;         //输入条
    protected Button                  sendMsgBtn;        //消息发送按钮
    protected RelativeLayout          msgBoardBtn;       //打开消息版按钮
    protected TextView                msgCountView;


    protected ImageButton   hostShareBtn;    //打开分享菜单按钮
    protected ImageButton   shareMenuBtn;

    protected ImageButton   storeBtn;        //竖版商城打开按钮
    protected ImageButton   storeBtn2;       //横版商城打开按钮
    @Deprecated
    private   ImageButton   openWebGame;     //打开游戏按钮：竖版
    @Deprecated
    private   ImageButton   openWebGame_;    //打开游戏按钮：横版
    protected ImageButton   openGiftBoardBtn;//打开礼物版按钮
    protected ImageButton   cameraSettingsBtn;//摄像头设置
    protected ImageButton   flashlightSwitch; //闪光灯开关
    protected ImageButton   multiVideoBtn;    //连线按钮

    private LinearLayout memberControlView;       //观众控制盒子
    private LinearLayout hostControlView;         //主播控制盒子

    private FlyWordsView  flyWordsView;

    private GiftAnimView animViewFirst;

    private Animation topBoxOutAni;
    private Animation topBoxEnterAni;
    private Animation bottomBarOutAnim;
    protected LinearLayout            currentGainLink;//票数盒子
    protected TextView                gainValueTv;
    private AnimatorSet userGainBtnEnterAnim;
    private ObjectAnimator userGainBtnEnterX;
    private ObjectAnimator userGainBtnOutX;
    private AnimatorSet userGainBtnOutAnim;
    protected AnimatorSet attentionBtnHideAnim;
    private String                    gainLabel;
    private GiftAnimView animViewSecond;
    private TimerTask checkGiftAnimListTask;

    protected GiftPanel           giftPanel;

    /**
     * Pixel gap between the message box bottom and the screen bottom; above this gap the soft
     * keyboard is treated as open.
     */
    private   final int                           DISTANCE_SLOP       = 350;

    /**
     * Scratch rect that getInputBottom fills on every pre-draw pass, so no allocation happens per
     * frame.
     */
    private   Rect                    mMsgBoxRect         = new Rect();

    ///////////////////CommonTopBarEnd=============================================================

    protected ImageSurfaceView   framesAnimView;
    private RelativeLayout.LayoutParams framesAnimViewLayoutParam;

    protected Gson               gson = new Gson();


    ///////////////////HostTopBar=================================================================

    private boolean               attention           = false;
    protected FrescoImageView     topHeadView;         //用户头像View
    protected TextView            nameView;           //用户名字View

    /////////////////////HostTopBarEnd============================================================

    ///////////////////////MsgBox===================================================================

    protected MsgSender mMsgSender;
    private ListView     msgListView;
    private CommonMsgListAdapter   msgListAdapter;
    /**
     * Reused span and builder for the join notice; showJoinMsg clears and refills the builder for
     * each join.
     */
    private ForegroundColorSpan JOIN_COLOR_SPAN = new ForegroundColorSpan(Color.parseColor("#ffCED1D4"));
    private SpannableStringBuilder JOIN_MSG = new SpannableStringBuilder();
    private String                 joinMsgSuffix;
    private TextView               joinMsgView;

    private long               msgCount          = 0;
    private Rect              inputBarRect        = new Rect();
    /**
     * Keyboard state seen on the previous pre-draw pass, so onBoardHide runs only on the change
     * from open to closed.
     */
    private boolean           isShowKeyBoard      = false;
    private MPraiseAnimView praiseAnimView;
    /**
     * Only the first like batch of a session carries sender info; see sendPraise.
     */
    private boolean         isFirstHeart        = true;


    /**
     * Color code attached to each like this user sends; the constructor derives it from a numeric
     * user id and otherwise leaves it at "1".
     */
    private String           praiseColorCode         = "1";
    /**
     * Daemon timer that flushes countPerSecond once a second; dismiss cancels it and sets it to
     * null.
     */
    private Timer          checkPraiseCountTimer   = new Timer(true);
    private TimerTask      checkPraiseCountTask;
    /**
     * Taps counted since the last flush. It is touched by the timer thread and the UI thread,
     * which is why checkSendPraise is synchronized.
     */
    private int           countPerSecond      = 0;
    /**
     * Number of first-time likes seen in this session, copied into CurLiveInfo admires; show
     * resets it to 0.
     */
    private int          hostGoodCount       = 0;


    protected RoomPresenter        roomPresenter;

    //////////////////////MsgBoxEnd=================================================================

    ////////////////////////FramesAnim===============================================================
    private Timer                                       readFrameAnimTimer  = new Timer(true);
    private TimerTask                                   readFrameAnimTask;
    /**
     * True from playFrameAnim until the surface view reports its end, so only one frame animation
     * plays at a time.
     */
    private boolean                        isPlayFrameAnim     = false;
    /**
     * FIFO of frame-gift messages; READ_FRAME_GIFT_ANIM pops its head only while no frame
     * animation is playing.
     */
    private List<IMGiftMsg>                           frameAnimList       = new ArrayList<>();
    ////////////////////////FramesAnimEnd============================================================

    ///////////////////Common==================================================================
    private List<GiftAnim>          giftAnimList        = new ArrayList<>();
    /**
     * The timer drives READ_GIFT_ANIM every 500 ms. giftAnimList above is the queue of combos
     * waiting for a free slot: updateMsgList appends to it or merges into it, and readGiftAnim
     * pops its head.
     */
    private Timer                        checkGiftAnimListTimer = new Timer(true);
    //////////////////CommonEnd=================================================================

    protected RoomVideoRoom                    mRoom;
    protected int                   mScreenHeight;
    protected int                   mScreenWidth;
    protected SharedPreferences sp;
    /**
     * Backing list of the chat adapter. It is seeded with Main.SYSTEM_MSG, and handleMsg caps it
     * at 100 entries.
     */
    private List<Object>             msgList             = new ArrayList<>();//消息列表
    private MsgModel                     msgModel;
    private GoodMsg                        goodMsg;
    private String                    memberId;
    /**
     * Sum of prices of the gifts handled in handleMsg, shown after gainLabel by
     * refreshTicketsCount.
     */
    protected long                      currentGain         = 0L;
    private Rect                        currentGainLinkRect = new Rect();
    private SpannableStringBuilder        ticketsCountText    = new SpannableStringBuilder();
    private ForegroundColorSpan        TICKETS_SPAN        = new ForegroundColorSpan(Color.parseColor("#ff24A8DF"));
    /**
     * Running sum of catalog prices added in onReceiveCustomMsg when a gift is matched. It grows
     * as messages arrive, whereas currentGain grows only when handleMsg processes the gift.
     */
    private long                      liveIncoming;
    protected boolean               isCanSwitchLight;
    protected boolean                flashlightOff       = true;
    /**
     * Read once at construction and updated by onLevelUp. It decides whether the multi-video
     * button is shown and is passed to the gift panel.
     */
    protected int                           currentLvl          = MySelfInfo.getInstance().getLvl();
    private TIMValueCallBack<TIMMessage>    goodMsgCallBack;


    /**
     * Level icon size in pixels, filled in initMsgBox and used by showJoinMsg.
     */
    private int mLvSpanWidth;
    private int mLvSpanHeight;

    /**
     * Steps run in order: build the callback for echoes of this user's own likes, copy room and
     * screen data, derive praiseColorCode, then call init. The callback refers to handler, which
     * exists only after init, but it can fire only after a like has been sent.
     */
    public LiveRoomAnimWin(RoomVideoRoom liveRoom, LiveRoomInfo info) {

        super(liveRoom, R.style.roomDialog);
        goodMsgCallBack = new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }
            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Only messages sent by this user are handled. The payload is decoded back into a
                // GoodMsg, and only a like that carries fuser (the first batch) is counted and
                // shown in the list.
                if (timMessage.getSender().equals(MySelfInfo.getInstance().getId())){
                    TIMElem elem = timMessage.getElement(0);
                    try {
                        String json = new String(((TIMCustomElem) elem).getData(), "UTF-8");
                        MsgModel msgModel = gson.fromJson(json, MsgModel.class);
                        GoodMsg goodMsg = gson.fromJson(msgModel.getActionParam(), GoodMsg.class);
                        if (goodMsg.getFuser() != null) {
                            hostGoodCount ++;
                            CurLiveInfo.setAdmires(hostGoodCount);
                            goodMsg.setShowInList(true);
                            Message msg = handler.obtainMessage();
                            msg.what = SHOW_MSG;
                            msg.obj = goodMsg;
                            handler.sendMessage(msg);
                        }
                    } catch (IOException e) {}
                }
            }
        };
        roomInfo     = info;
        // The shown count starts from the room's reported online figure, before any member load or
        // broadcast changes it.
        mOnlineCount = info.getOnline();
        mRoom         = liveRoom;
        mScreenHeight = (int) KKYApp.getInstance().screenHeight;
        mScreenWidth  = (int) KKYApp.getInstance().screenWidth;
        memberId  = MySelfInfo.getInstance().getId();
        // For a numeric id the code is id % 7 + 1, so a non-negative id gives "1" to "7". For
        // example, id 10 gives 10 % 7 = 3 and the code "4". A non-numeric or empty id keeps "1".
        if (memberId != null && !"".equals(memberId)){
            try {
                long id = Long.parseLong(memberId);
                praiseColorCode = "" + (id % 7 + 1);
            }catch (NumberFormatException e){

            }
        }
        init();
    }

    /**
     * Order matters: handler must exist before initTopView, which already posts a delayed message.
     * Each init step assumes its views have just been found in live_room_win. initGiftPanel only
     * posts work, so the panel appears after the first main-thread turn.
     */
    protected void init(){

        setContentView(R.layout.live_room_win);

        handler  = new IHandler(this);

        mainView = (WindowLayout) findViewById(R.id.main_room_window);
        // As a WindowLayout listener this dialog receives onInterceptTouch; taps on the root
        // itself reach onClick as likes.
        mainView.addWindowLayoutListener(this);
        mainView.setOnClickListener(this);

        flyWordsView = (FlyWordsView) findViewById(R.id.main_room_fly_word_container);

        initTopView();
        initGiftAnimView();
        initFrameAnim();
        initMsgBox();
        initPraiseView();
        initBottomBar();
        initMsgCount();
        initGiftPanel();
    }

    private void initTopView(){

        //初始化商城按钮
        storeBtn = (ImageButton) findViewById(R.id.main_room_window_open_store_btn);
        storeBtn.setOnClickListener(this);
        storeBtn2 = (ImageButton) findViewById(R.id.main_room_window_open_store_btn2);
        storeBtn2.setOnClickListener(this);

        topBox           = (LinearLayout) findViewById(R.id.main_room_window_top_box);

        topHeadView   = (FrescoImageView) findViewById(R.id.main_room_window_user_info_head_view);
        topHeadView.setOnClickListener(this);
        // A null host avatar makes Uri.parse throw NullPointerException; the head view is then
        // left without an image.
        try {
            topHeadView.setImageURI(Uri.parse(CurLiveInfo.getHostAvator()));
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        topOnlineTv        = (TextView) findViewById(R.id.main_room_window_online_info);

        topOnlineTv.setText("" + mOnlineCount);
        nameView         = (TextView) findViewById(R.id.main_room_window_user_model_title);
        nameView.setText(CurLiveInfo.getHostName());

        // Only viewers (id status 0) get the follow button. A relationship of "1" or "2" counts as
        // already following, so the button stays hidden.
        if (MySelfInfo.getInstance().getIdStatus() == 0){
            attention = ("1".equals(roomInfo.getRelationship()) || "2".equals(roomInfo.getRelationship()));
            attentionBtn =  (ImageButton) findViewById(R.id.main_room_attention_opera_btn);
            if (!attention){

                attentionBtn.setVisibility(View.VISIBLE);
                attentionBtn.setOnClickListener(this);

                // The hide animation scales the button to zero width over 500 ms, then sets it
                // GONE so it stops taking space in the top box.
                attentionBtnHideAnim = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(attentionBtn, View.SCALE_X, 1f, 0f);
                attentionBtnHideAnim.play(scaleX);
                attentionBtnHideAnim.setDuration(500);
                attentionBtnHideAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        attentionBtn.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {}
                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });

                // Schedules HANDLE_HIDE_ATTENTION for 10 s later; clicking the button removes that
                // pending message before attentionUser runs.
                handler.sendEmptyMessageDelayed(HANDLE_HIDE_ATTENTION, 1000 * 10);
            }
        }

        onlineListView = (RecyclerView) findViewById(R.id.main_room_window_online_list_view);
        layoutManager = new LinearLayoutManager(mRoom);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        onlineListView.setLayoutManager(layoutManager);
        mOnlineAdapter = new CommonOnlineListAdapter(mRoom, members);
        mOnlineAdapter.addOnItemClickListener(this);
        onlineListView.setAdapter(mOnlineAdapter);

        onlineListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    int totalCount   = layoutManager.getItemCount();
                    // Reaching the last item while the cursor is non-zero pulls the next member
                    // page.
                    if (lastPosition == totalCount - 1){
                        if (mNextSeq != 0){
                            loadOnline(mNextSeq);
                                }
                    }
                    //机器人统计
                    if (isCountRobots) {
                        //如果显示的在线人数少于列表人数,并且存在机器人
                        if (mOnlineCount < members.size() && mRobotCount > 0 ) {
                            // Fires once: if robots are loaded and the shown count is below the
                            // number of listed entries, for example a count of 3 with 8 listed, a
                            // broadcast is forced. The flag is then cleared so this never repeats.
                            isCountRobots      = false;
                            isBroadcastOnline  = true;
                            handler.sendEmptyMessage(HANDLE_HOST_BROADCAST_ONLINE);
                        }
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // When the slide-out ends, the top box becomes GONE; onBoardHide shows it again with
        // topBoxEnterAni.
        topBoxOutAni     = AnimationUtils.loadAnimation(getContext(), R.anim.common_top_box_out);
        topBoxOutAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                topBox.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        topBoxEnterAni   = AnimationUtils.loadAnimation(getContext(), R.anim.common_top_box_enter);

        currentGainLink           = (LinearLayout) findViewById(R.id.gain_link);
        currentGainLink.setOnClickListener(this);
        gainLabel       = getContext().getString(R.string.ui_room_tickets_title);
        gainValueTv     = (TextView) currentGainLink.findViewById(R.id.current_gain_value);

        // The gain link and both store buttons appear only when CurLiveInfo.referInfo has a
        // non-empty refer id. The link first shows the refer name, and refreshTicketsCount later
        // replaces it with the tickets text.
        if (CurLiveInfo.referInfo != null && !TextUtils.isEmpty(CurLiveInfo.referInfo.getRefer_id())){
            currentGainLink.setVisibility(View.VISIBLE);
            storeBtn.setVisibility(View.VISIBLE);
            storeBtn2.setVisibility(View.VISIBLE);

            gainValueTv.setText(CurLiveInfo.referInfo.getRefer_name());
        }else {
            currentGainLink.setVisibility(View.GONE);
            storeBtn.setVisibility(View.GONE);
            storeBtn2.setVisibility(View.GONE);
        }

        // X slide-in and slide-out for the gain link. The -300 end is replaced by the link's
        // measured width in openInputBoard and onBoardHide. The Y animator runs from 0 to 0, so it
        // leaves Y unchanged.
        userGainBtnEnterAnim = new AnimatorSet();
        userGainBtnEnterX = ObjectAnimator.ofFloat(currentGainLink, View.TRANSLATION_X, -300f, 0f);
        userGainBtnEnterAnim.play(userGainBtnEnterX).with(ObjectAnimator.ofFloat(currentGainLink, View.TRANSLATION_Y, 0f, 0f));
        userGainBtnEnterAnim.setDuration(500);

        userGainBtnOutAnim   = new AnimatorSet();
        userGainBtnOutX = ObjectAnimator.ofFloat(currentGainLink, View.TRANSLATION_X, 0f, -300f);
        userGainBtnOutAnim.play(userGainBtnOutX).with(ObjectAnimator.ofFloat(currentGainLink, View.TRANSLATION_Y, 0f, 0f));
        userGainBtnOutAnim.setDuration(500);
        userGainBtnOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a VISIBLE link becomes INVISIBLE. A GONE link therefore stays GONE, and
                // onBoardHide, which restores only INVISIBLE, leaves it hidden.
                if (currentGainLink.getVisibility() == View.VISIBLE){
                    currentGainLink.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    /**
     * Both gift slots are wired the same way and differ only in the index put into msg.obj. Each
     * animation end becomes a handler message, so the slot state machine in handleMsg runs in one
     * place. The slot states this class sets are 1 while entering, 3 while counting, 2 while
     * waiting to finish, 4 while finishing, and 5 when idle and free for the next queued combo.
     */
    private void initGiftAnimView(){

        animViewFirst = (GiftAnimView) findViewById(R.id.main_room_window_gift_anim_first_view);
        animViewFirst.setOperaLabel(getContext().getString(R.string.list_gift_msg));

        animViewFirst.bigNumAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                // changeNum decides whether the big-number step leads to another count. If it
                // does, the slot is reset and the combo check runs 300 ms later.
                if(animViewFirst.changeNum()){
                    animViewFirst.resetAnim();
                    Message msg = handler.obtainMessage();
                    msg.what    = CHECK_CONTINUE;
                    msg.obj     = 0;
                    handler.sendMessageDelayed(msg, 300);
                }
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });

        animViewFirst.smallNumAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            // After the small-number step the combo check runs at once, with no delay.
            @Override public void onAnimationEnd(Animation animation) {
                Message msg = handler.obtainMessage();
                msg.what    = CHECK_CONTINUE;
                msg.obj     = 0;
                handler.sendMessage(msg);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });

        animViewFirst.enterAnim.setAnimationListener(new BaseAnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            // Once the slot has slid in, ANIM_READY decides whether to start counting or to
            // schedule the finish.
            @Override public void onAnimationEnd(Animation animation) {
                Message msg = handler.obtainMessage();
                msg.what    = ANIM_READY;
                msg.obj     = 0;
                handler.sendMessage(msg);
            }
        });

        animViewFirst.outAnim.setAnimationListener(new BaseAnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            // When the out animation ends, ANIM_HIDE marks the slot idle so READ_GIFT_ANIM can
            // reuse it.
            @Override public void onAnimationEnd(Animation animation) {
                Message msg = handler.obtainMessage();
                msg.what    = ANIM_HIDE;
                msg.obj     = 0;
                handler.sendMessage(msg);
            }
        });

        animViewSecond = (GiftAnimView) findViewById(R.id.main_room_window_gift_anim_second_view);
        animViewSecond.setOperaLabel(getContext().getString(R.string.list_gift_msg));

        animViewSecond.bigNumAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override  public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                if(animViewSecond.changeNum()){
                    animViewSecond.resetAnim();
                    Message msg = handler.obtainMessage();
                    msg.what    = CHECK_CONTINUE;
                    msg.obj     = 1;
                    handler.sendMessageDelayed(msg, 300);
                }
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });

        animViewSecond.smallNumAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                Message msg = handler.obtainMessage();
                msg.what    = CHECK_CONTINUE;
                msg.obj     = 1;
                handler.sendMessage(msg);
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });

        animViewSecond.enterAnim.setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                Message msg = handler.obtainMessage();
                msg.what    = ANIM_READY;
                msg.obj     = 1;
                handler.sendMessage(msg);
            }
        });

        animViewSecond.outAnim.setAnimationListener(new BaseAnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                Message msg = handler.obtainMessage();
                msg.what    = ANIM_HIDE;
                msg.obj     = 1;
                handler.sendMessage(msg);
            }
        });
    }

    private void initFrameAnim() {
        framesAnimView       = (ImageSurfaceView) findViewById(R.id.gift_anim_surface_view);

        // The surface view's end callback posts CLEAR_FRAME_GIFT_ANIM. That hides the view and
        // clears isPlayFrameAnim so the next frame gift can start.
        framesAnimView.setSurfaceViewPlayListener(new ImageSurfaceView.OnAnimSurfaceViewPlayListener() {
            @Override
            public void onAnimSurfaceViewEnd() {
                handler.sendEmptyMessage(CLEAR_FRAME_GIFT_ANIM);
            }
        });
    }

    private void initMsgBox() {

        joinMsgSuffix     = getContext().getString(R.string.list_join_msg);
        mLvSpanWidth  = KKYUtil.dip2px(getContext(), 32);
        mLvSpanHeight = KKYUtil.dip2px(getContext(), 14);

        msgBox      = (RelativeLayout) findViewById(R.id.main_room_window_msg_box);
        // Checks the keyboard on every pre-draw pass by the position of msgBox. Only the change
        // from open to closed runs onBoardHide. Returning true lets the draw go ahead.
        msgBox.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Example: with mScreenHeight 1920 and a message box bottom at 1200, the gap is
                // 720 > 350, so the keyboard counts as open; a bottom at 1800 gives 120 and counts
                // as closed.
                if (isKeyboardVisible(msgBox)){
                    if (!isShowKeyBoard){
                        isShowKeyBoard = true;
                    }
                }else {
                    if (isShowKeyBoard){
                        onBoardHide();
                        isShowKeyBoard = false;
                    }
                }
                return true;
            }
        });

        joinMsgView =  (TextView) findViewById(R.id.common_chat_msg_join_msg_view);
        msgListView = (ListView) findViewById(R.id.main_room_window_msg_list_view);
        msgListView.setDivider(null);
        // System messages from Main.SYSTEM_MSG sit at the top of the chat before anything arrives;
        // they count toward the 100-entry cap.
        msgList.addAll(Main.SYSTEM_MSG);
        msgListAdapter    = new CommonMsgListAdapter(mRoom, msgList);
        // The adapter keeps a reference to this window; dismiss sets it back to null.
        msgListAdapter.setWin(this);
        msgListView.setAdapter(msgListAdapter);
    }

    private void initPraiseView() {
        praiseAnimView = (MPraiseAnimView) findViewById(R.id.main_room_window_heart_view_box);

        // Only viewers run the like flush timer. It fires at once and then every 1000 ms, starting
        // at construction rather than at show.
        if (MySelfInfo.getInstance().getIdStatus() == 0){
            if (checkPraiseCountTask == null){
                checkPraiseCountTask = new TimerTask() {
                    @Override
                    public void run() {
                        checkSendPraise(true);
                    }
                };
            }
            checkPraiseCountTimer.schedule(checkPraiseCountTask, 0, 1000);
        }
    }

    /**
     * Called with true from the timer thread to flush and with false from taps to count. For
     * example, 6 taps in one second post HANDLE_SEND_LIKE with "6" and reset the counter to 0; a
     * second with no taps posts nothing.
     */
    private synchronized void checkSendPraise(boolean isCheckSend) {
        if (isCheckSend){
            if (countPerSecond != 0){
                Message msg = handler.obtainMessage();
                msg.what = HANDLE_SEND_LIKE;
                msg.obj  = "" + countPerSecond;
                handler.sendMessage(msg);
                countPerSecond = 0;
            }
        }else {
            countPerSecond ++;
        }
    }

    /**
     * Reuses one MsgModel and one GoodMsg. Every batch is sent with action 3 and a null fuser,
     * except the first of the session, which goes as action 1002 with mMsgSender attached.
     * goodMsgCallBack and onReceiveCustomMsg count a like only when fuser is present, so each user
     * adds to the like total once.
     */
    private void sendPraise(String num){

        if (msgModel == null){
            msgModel = new MsgModel();
        }

        if (goodMsg == null){
            goodMsg = new GoodMsg();
        }

        msgModel.setUserAction(3);
        goodMsg.setFuser(null);
        goodMsg.setNum(num);
        goodMsg.setStar(praiseColorCode);

        if (isFirstHeart){
            msgModel.setUserAction(1002);
            if (mMsgSender == null){

                mMsgSender = new MsgSender();
                mMsgSender.setUid(MySelfInfo.getInstance().getId());
                mMsgSender.setNickname(MySelfInfo.getInstance().getNickName());
                mMsgSender.setLvl(MySelfInfo.getInstance().getLvl());
            }
            goodMsg.setFuser(mMsgSender);
            isFirstHeart = false;
        }

        msgModel.setActionParam(gson.toJson(goodMsg));
        // Requires roomPresenter, which show assigns and dismiss clears.
        roomPresenter.sendGroupNoticeMsg(gson.toJson(msgModel), goodMsgCallBack);
    }

    private void initBottomBar() {
        mBottomBarMenus = (RelativeLayout) findViewById(R.id.main_room_window_bottom_bar_opera_menus);

        openInputBtn    = (ImageButton) findViewById(R.id.main_room_window_open_input_btn);
        openInputBtn.setOnClickListener(this);

        multiVideoBtn   = (ImageButton) findViewById(R.id.multi_video_opera_btn);
        multiVideoBtn.setOnClickListener(this);
        // Hosts (id status 1) never see the multi-video button. Viewers see it from level 1, and
        // onLevelUp can reveal it later in the session.
        if (MySelfInfo.getInstance().getIdStatus() == 1){
            if (multiVideoBtn.getVisibility() == View.VISIBLE){
                multiVideoBtn.setVisibility(View.GONE);
            }
        }else {
            if (currentLvl >= 1 && multiVideoBtn.getVisibility() != View.VISIBLE){
                multiVideoBtn.setVisibility(View.VISIBLE);
            }
        }

        mInputBar       = (RelativeLayout) findViewById(R.id.main_room_window_bottom_bar_input_bar);
        mInput          = (EditText) findViewById(R.id.main_room_window_bottom_bar_input);
        sendMsgBtn      = (Button) findViewById(R.id.main_room_window_bottom_bar_send_btn);
        sendMsgBtn.setOnClickListener(this);

        msgBoardBtn     = (RelativeLayout) findViewById(R.id.main_room_window_open_msg_board_btn);
        msgBoardBtn.setOnClickListener(this);
        msgCountView        = (TextView) findViewById(R.id.c2c_conversation_un_read_count_view);

        // Host and viewer each have their own bottom bar and exit button, and both exit buttons
        // lead to onExitLive.
        if (MySelfInfo.getInstance().getIdStatus() == 1){
            hostControlView   = (LinearLayout) findViewById(R.id.main_room_window_bottom_host_bar);
            hostControlView.setVisibility(View.VISIBLE);
            exitWindowBtn     = (ImageButton) findViewById(R.id.main_room_window_host_exit_btn);
            exitWindowBtn.setOnClickListener(this);
        }else {
            memberControlView = (LinearLayout) findViewById(R.id.main_room_window_bottom_member_bar);
            memberControlView.setVisibility(View.VISIBLE);
            exitWindowBtn     = (ImageButton) findViewById(R.id.main_room_window_exit_btn);
            exitWindowBtn.setOnClickListener(this);
        }

        shareMenuBtn    = (ImageButton) findViewById(R.id.main_room_window_open_share_menus_btn);
        hostShareBtn    = (ImageButton) findViewById(R.id.main_room_window_host_open_share_menus_btn);

        // Room type "1" hides both share buttons and leaves them without click listeners.
        if ("1".equals(roomInfo.getType())){
            KKYUtil.log("当前直播为私密直播");
            shareMenuBtn.setVisibility(View.GONE);
            hostShareBtn.setVisibility(View.GONE);
        }else {
            shareMenuBtn.setOnClickListener(this);
            hostShareBtn.setOnClickListener(this);
        }

        openGiftBoardBtn = (ImageButton) findViewById(R.id.main_room_window_open_gift_box_btn);
        openGiftBoardBtn.setOnClickListener(this);

        cameraSettingsBtn = (ImageButton) findViewById(R.id.main_room_window_camera_menus_btn);
        cameraSettingsBtn.setOnClickListener(this);

        flashlightSwitch = (ImageButton) findViewById(R.id.main_room_window_flashlight_menus_btn);
        flashlightSwitch.setOnClickListener(this);

        // After sliding out, the bottom menu becomes INVISIBLE rather than GONE, so the layout
        // does not shift; onGiftPanelHide and onBoardHide show it again.
        bottomBarOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.commom_bottom_bar_out);
        bottomBarOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mBottomBarMenus.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        openWebGame = (ImageButton) findViewById(R.id.main_room_window_open_game_menus_icon);
        openWebGame.setOnClickListener(this);
        openWebGame_ = (ImageButton) findViewById(R.id.main_room_window_open_game_menus_icon_);
        openWebGame_.setOnClickListener(this);
    }

    private void initMsgCount() {
        // Registers as an observer before asking for a refresh, so the first count arrives through
        // update.
        MsgCountManager.getInstance().addObserver(this);
        MsgCountManager.getInstance().refreshMsgCount();
    }

    @Override
    public void update(Observable observable, Object data) {
        try{
            msgCount = (Long) data;
            if (handler != null){
                handler.sendEmptyMessage(HANDLE_UPDATE_MSG_COUNT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateMsgCountView() {
        // 0 hides the badge but keeps its space, 1 to 99 show the number, and 100 or more leave
        // the badge as it was.
        if (msgCount < 100){
            if (msgCount == 0){
                msgCountView.setVisibility(View.INVISIBLE);
            }else {
                if (msgCountView.getVisibility() != View.VISIBLE){
                    msgCountView.setVisibility(View.VISIBLE);
                }
                msgCountView.setText("" + msgCount);
            }
        }
    }

    public void initGiftPanel() {

        // Deferred with post so the panel is built on a later main-thread turn. It is created only
        // once, registered with EventBus, and its width attribute is set to the screen width.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                if (giftPanel == null){
                    giftPanel = new GiftPanel(LiveRoomAnimWin.this.getContext());
                    giftPanel.setCallBack(LiveRoomAnimWin.this);
                    EventBus.getDefault().register(giftPanel);
                    WindowManager.LayoutParams attributes = giftPanel.getWindow().getAttributes();
                    attributes.width = (int) KKYApp.getInstance().screenWidth;
                }
            }
        });
    }



    /////////////////////IMLISTENER
    public void onReceiveCustomMsg(TIMMessage currMsg, TIMElem elem){

        // Decodes the custom element as UTF-8 JSON into MsgModel and branches on getUserAction.
        // Each branch puts a decoded object in msg.obj, and only a non-null obj is posted (as
        // SHOW_MSG unless a gift branch changed msg.what). Unknown actions leave obj null and are
        // dropped. Null, encoding and JSON errors are caught and the message is skipped.
        try {

            Message msg = handler.obtainMessage();
            msg.what = SHOW_MSG;

            String json = new String(((TIMCustomElem) elem).getData(), "UTF-8");

            KKYUtil.log("自定义消息Json:" + json);

            MsgModel msgModel = gson.fromJson(json, MsgModel.class);

            switch (msgModel.getUserAction()) {
                case 1002:
                case 3:     //点赞消息
                    // Incoming likes are kept off the chat list unless they carry fuser; that
                    // first like per user is counted into CurLiveInfo admires and listed.
                    GoodMsg goodMsg = gson.fromJson(msgModel.getActionParam(), GoodMsg.class);
                    goodMsg.setShowInList(false);
                    if (goodMsg.getFuser() != null){
                        KKYUtil.log("第一次点赞消息");
                        hostGoodCount ++;
                        CurLiveInfo.setAdmires(hostGoodCount);
                        goodMsg.setShowInList(true);
                    }
                    msg.obj = goodMsg;
                    break;

                case 501:     //系统消息
                    SystemMsg systemMsg = gson.fromJson(msgModel.getActionParam(), SystemMsg.class);
                    msg.obj = systemMsg;
                    break;

                case 1001:    //礼物消息
                    KKYUtil.log("收到礼物消息");
                    // A gift is dropped unless the local catalog is loaded, the sender has a
                    // non-empty uid and an avatar, and the gift id matches a catalog entry whose
                    // price parses as an integer. The catalog entry supplies flv, icon, name and
                    // price, overriding whatever the message carried.
                    if (KKYApp.getInstance().GIFTS.size() > 0){
                        IMGiftMsg giftMsg = gson.fromJson(msgModel.getActionParam(), IMGiftMsg.class);
                        MsgSender giftMsgSender = giftMsg.getFuser();
                        if (giftMsgSender != null && giftMsgSender.getUid() != null && !"".equals(giftMsgSender.getUid())
                                && giftMsgSender.getAvatar() != null){
                            boolean isUpdateByLocal = false;
                            try {
                                for (Gift g : KKYApp.getInstance().GIFTS) {
                                    if (giftMsg.getGiftid().equals(g.getId())) {
                                        giftMsg.setFlv(g.getFlv());
                                        giftMsg.setIcon(g.getIcon());
                                        giftMsg.setName(g.getName());
                                        giftMsg.setPrice(Integer.parseInt(g.getPrice()));
                                        isUpdateByLocal = true;
                                        liveIncoming += giftMsg.getPrice();
                                        break;
                                    }
                                }
                                if (!isUpdateByLocal) {
                                    return;
                                }
                            }catch (NumberFormatException e){
                                return;
                            }
                            String flv = giftMsg.getFlv();
                            msg.obj = giftMsg;
                            // flv "0" goes to the combo slot queue through INSERT_GIFT_ANIM and
                            // "1" to the full-screen frame queue through INSERT_FRAME_GIFT_ANIM.
                            // Any other value clears obj, so nothing is posted.
                            if ("0".equals(flv)){
                                msg.what = INSERT_GIFT_ANIM;
                            }else if ("1".equals(flv)){
                                msg.what = INSERT_FRAME_GIFT_ANIM;
                            }else {
                                msg.obj = null;
                            }
                        }else {
                            KKYUtil.log("礼物发送者信息不全...,不显示");
                            return;
                        }
                    }
                    break;

                case 1003:    //禁言
                    ManageMsg muteMsg = gson.fromJson(msgModel.getActionParam(), ManageMsg.class);
                    muteMsg.setAction(msgModel.getUserAction());
                    // checkMute stores an expiry only when the target uid is this user; the notice
                    // is still listed for everyone.
                    checkMute(muteMsg.getTuser().getUid());
                    msg.obj = muteMsg;
                    break;

                case 1004:    //设为管理员
                    ManageMsg adminMsg = gson.fromJson(msgModel.getActionParam(), ManageMsg.class);
                    adminMsg.setAction(msgModel.getUserAction());
                    // The alert goes only to the target user and only while the dialog is showing;
                    // the notice is listed for everyone.
                    if (MySelfInfo.getInstance().getId().equals(adminMsg.getTuser().getUid())
                            && isShowing()){
                        mRoom.alert("您已被设为管理员！", null);
                    }
                    msg.obj = adminMsg;
                    break;

                case 1005:
                case 1006:
                    ManageMsg manageMsg = gson.fromJson(msgModel.getActionParam(), ManageMsg.class);
                    manageMsg.setAction(msgModel.getUserAction());
                    msg.obj = manageMsg;
                    break;

                case 1009:    //在线人数变动
                           // Only viewers apply the broadcast count. The message is posted here
                           // and the method returns, which skips the common send below; hosts
                           // ignore the broadcast.
                           if (MySelfInfo.getInstance().getIdStatus() == 0){
                               UpdateOnlineMsg updateOnlineMsg = gson.fromJson(msgModel.getActionParam(), UpdateOnlineMsg.class);
                               KKYUtil.log("收到在线人数变动广播：" + updateOnlineMsg.getOnline());
                               msg.what = HANDLE_UPDATE_ONLINE_COUNT;
                               msg.obj  = updateOnlineMsg.getOnline();
                               handler.sendMessage(msg);
                           }
                           return;
            }

            if (msg.obj != null) {
                handler.sendMessage(msg);
            }

        }catch (NullPointerException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonParseException e){
            e.printStackTrace();
        }
    }

    /**
     * Text elements hold JSON for CommonMsg. Type "1" is also queued on the fly-words view, and
     * every parsed message is posted as SHOW_MSG. A parse error, or a null result that fails on
     * getType, is swallowed.
     */
    public void onReceiveTxtMsg(TIMMessage currMsg, TIMTextElem elem){

        try {
            CommonMsg commonMsg = gson.fromJson(elem.getText(), CommonMsg.class);
            if ("1".equals(commonMsg.getType())) {
                KKYUtil.log("收到IM弹幕消息:" + elem.getText());
                this.flyWordsView.waitFly(commonMsg);
            }
            KKYUtil.log("收到IM普通消息:" + elem.getText());
            Message msg = handler.obtainMessage();
            msg.what = SHOW_MSG;
            if (commonMsg != null){
                msg.obj = commonMsg;
            }
            handler.sendMessage(msg);
        }catch (JsonParseException | NullPointerException e){
        }
    }


    /**
     * Main-thread dispatcher for everything posted to handler. All changes to msgList, the gift
     * slot states, the frame queue and the viewer counts happen here, so the IM and timer threads
     * never touch views directly.
     */
    public void handleMsg(Message msg) {

        switch (msg.what){

            //消息触发礼物动画
            case INSERT_GIFT_ANIM:
                IMGiftMsg giftMsg = (IMGiftMsg) msg.obj;
                try {
                    long incoming = giftMsg.getPrice();
                    currentGain += incoming;
                    refreshTicketsCount();
                }catch (NumberFormatException e){}

                // No break follows: after the combo is merged or queued, control falls into
                // SHOW_MSG, so the gift also appears in the chat list.
                updateMsgList(giftMsg);

            case SHOW_MSG:  //接收消息
                // Likes from others play the heart animation with the sender's color code and
                // count. This user's own likes are skipped because onClick already played one
                // heart per tap. A like whose list flag is false stops here.
                if (msg.obj instanceof GoodMsg) {
                    GoodMsg goodMsg1 = ((GoodMsg) msg.obj);
                    boolean goodAnim = true;
                    if (goodMsg1.getFuser() != null){
                        if (MySelfInfo.getInstance().getId().equals(goodMsg1.getFuser().getUid())){
                            goodAnim = false;
                        }
                    }
                    if (goodAnim){
                        try {
                            String praiseColorCode = goodMsg1.getStar();
                            int num = Integer.parseInt(goodMsg1.getNum());
                            KKYUtil.log("消息触发点赞消息..");
                            praiseAnimView.playAnim(praiseColorCode, num);
                        }catch (NumberFormatException e){}
                    }
                    if (!goodMsg1.isShowInList()){
                        break;
                    }
                }

                // Keeps at most 100 entries: when the list is full, the oldest entry is removed
                // before the new one is appended.
                if (msgList.size() == 100) {
                    msgList.remove(0);
                }

                msgList.add(msg.obj);

                try {
                    msgListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msgListView.smoothScrollToPosition(100);
                break;


            // Runs every 500 ms. Each idle slot (state 5) takes the current queue head, so with
            // both idle and two combos queued, the first slot takes one and the second takes the
            // next.
            case READ_GIFT_ANIM:
                //动画未忙则准备开始
                if (animViewFirst.state == 5) {
                    readGiftAnim(0);
                }
                if (animViewSecond.state == 5) {
                    readGiftAnim(1);
                }
                break;

            // A slot keeps counting while its shown count lags the combo size, and any pending
            // finish is cancelled. Once caught up, it waits 3000 ms for more gifts before
            // ANIM_FINISH. For example, a combo of 3 with 1 shown starts another step, while 3 of
            // 3 schedules the finish.
            case CHECK_CONTINUE:    //连击动画
                int index = (int) msg.obj;
                if (index == 0) {
                    if (animViewFirst.getAnimCount() < animViewFirst.getCount()) {
                        handler.removeMessages(ANIM_FINISH_0);
                        animViewFirst.state = 3;
                        animViewFirst.startCountAnim();
                    } else {
                        animViewFirst.state = 2;
                        handler.sendEmptyMessageDelayed(ANIM_FINISH_0, 3000);
                    }
                }else if (index == 1) {
                    if (animViewSecond.getAnimCount() < animViewSecond.getCount()) {
                        animViewSecond.state = 3;
                        handler.removeMessages(ANIM_FINISH_1);
                        animViewSecond.startCountAnim();
                    } else {
                        animViewSecond.state = 2;
                        handler.sendEmptyMessageDelayed(ANIM_FINISH_1, 3000);
                    }
                }
                break;



            // Same decision as CHECK_CONTINUE, taken once the slot's enter animation has ended.
            case ANIM_READY:
                int index_ = (int) msg.obj;
                if (index_ == 0) {
                    if (animViewFirst.getAnimCount() < animViewFirst.getCount()) {
                        handler.removeMessages(ANIM_FINISH_0);
                        animViewFirst.state = 3;
                        animViewFirst.startCountAnim();
                    } else {
                        animViewFirst.state = 2;
                        handler.sendEmptyMessageDelayed(ANIM_FINISH_0, 3000);
                    }
                }else if (index_ == 1) {
                    if (animViewSecond.getAnimCount() < animViewSecond.getCount()) {
                        animViewSecond.state = 3;
                        handler.removeMessages(ANIM_FINISH_1);
                        animViewSecond.startCountAnim();
                    } else {
                        animViewSecond.state = 2;
                        handler.sendEmptyMessageDelayed(ANIM_FINISH_1, 3000);
                    }
                }
                break;

            // State 4 keeps the slot out of both updateMsgList's restart check and READ_GIFT_ANIM
            // until ANIM_HIDE frees it.
            case ANIM_FINISH_0:     //上线礼物动画
                animViewFirst.state = 4;
                animViewFirst.finish();
                break;

            case ANIM_FINISH_1:     //下线礼物动画
                animViewSecond.state = 4;
                animViewSecond.finish();
                break;

            // State 5 and INVISIBLE make the slot free; the next READ_GIFT_ANIM tick can give it a
            // new combo.
            case ANIM_HIDE:         //礼物动画结束播放回收处理
                int index_2 = (int) msg.obj;
                if (index_2 == 0) {
                    animViewFirst.state = 5;
                    animViewFirst.setVisibility(View.INVISIBLE);
                    animViewFirst.hide();

                } else if (index_2 == 1) {
                    animViewSecond.state = 5;
                    animViewSecond.setVisibility(View.INVISIBLE);
                    animViewSecond.hide();

                }
                break;

            case READ_FRAME_GIFT_ANIM:

                if (!isPlayFrameAnim){
                    readFrameAnim();
                }

                break;

            // Frame gifts skip the combo logic: each one is queued for the 1000 ms reader, added
            // to the gain total and appended to the chat list here.
            case INSERT_FRAME_GIFT_ANIM: //消息触发礼物动画

                IMGiftMsg frameGiftMsg = (IMGiftMsg) msg.obj;
                frameAnimList.add(frameGiftMsg);

                try {
                    long incoming = frameGiftMsg.getPrice();
                    currentGain += incoming;
                    refreshTicketsCount();
                }catch (NumberFormatException e){}

                if (msgList.size() == 100) {
                    msgList.remove(0);
                }

                msgList.add(msg.obj);

                try {
                    msgListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msgListView.smoothScrollToPosition(100);

                break;

            case CLEAR_FRAME_GIFT_ANIM: //清除上一帧动画
                if (framesAnimView != null){
                    framesAnimView.setVisibility(View.GONE);
                }
                isPlayFrameAnim = false;
                break;

            case HANDLE_SEND_LIKE:

                sendPraise(msg.obj.toString());

                break;


            case HANDLE_UPDATE_MSG_COUNT:
                updateMsgCountView();
                break;

            case HANDLE_REFRESH_ONLINE_BY_ENTER:
                if (msg.obj != null){
                    refreshOnline(true, msg.obj);
                }
                break;

            case HANDLE_REFRESH_ONLINE_BY_EXIT:
                if (msg.obj != null){
                    refreshOnline(false, msg.obj);
                }
                break;

            case HANDLE_HOST_BROADCAST_ONLINE:
                onHostSendUpdateOnlineMsg();
                break;

            // Only digit-only text is applied, so a value with a sign or letters leaves the count
            // unchanged.
            case HANDLE_UPDATE_ONLINE_COUNT:
                if (msg.obj != null && TextUtils.isDigitsOnly(msg.obj.toString())){
                    mOnlineCount = Long.parseLong(msg.obj.toString());
                    topOnlineTv.setText("" + mOnlineCount);
                }
                break;

            case HANDLE_SHOW_JOIN_MSG:
                showJoinMsg((EnterMsg) msg.obj);
                break;

            case HANDLE_HIDE_JOIN_MSG_VIEW:
                if (joinMsgView.getVisibility() == View.VISIBLE){
                    joinMsgView.setVisibility(View.INVISIBLE);
                }

                break;
        }
    }


    /**
     * Builds "lv_icon", a space, the nickname, two spaces and the suffix. The first 7 characters
     * are covered by the level icon span, the nickname by nickSpan, and the suffix by the grey
     * span. For a 3-character name the nickname covers 8 to 11 and the suffix starts at 7 + 3 + 3
     * = 13. A missing sender throws NullPointerException and leaves the old text.
     */
    private void showJoinMsg(EnterMsg msg){
        try {
            handler.removeMessages(HANDLE_HIDE_JOIN_MSG_VIEW);
            if (joinMsgView.getVisibility() != View.VISIBLE){
                joinMsgView.setVisibility(View.VISIBLE);
            }
            JOIN_MSG.clear();
            String name = msg.getFuser().getNickname();
            JOIN_MSG.append("lv_icon").append(" ").append(name).append("  ").append(joinMsgSuffix);
            int lvl = msg.getFuser().getLvl();
            JOIN_MSG.setSpan(KKYApp.getLvSpan(lvl, mLvSpanWidth, mLvSpanHeight), 0, "lv_icon".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            JOIN_MSG.setSpan(CommonMsgViewHolder.nickSpan, "lv_icon".length() + 1, "lv_icon".length() + name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            JOIN_MSG.setSpan(JOIN_COLOR_SPAN, "lv_icon".length() + name.length() + 3, JOIN_MSG.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            joinMsgView.setText(JOIN_MSG);
        }catch (NullPointerException e){}
        // Runs even if the text could not be built. Because the pending hide was removed first,
        // each join restarts the 3 s window before the notice hides.
        handler.sendEmptyMessageDelayed(HANDLE_HIDE_JOIN_MSG_VIEW, 1000 * 3);

    }

    /**
     * Text is the label, a space and the total, and the blue span runs from the label's end, so it
     * colors the space and the number. For example, a gain of 250 colors " 250".
     */
    private void refreshTicketsCount() {
        ticketsCountText.clear();
        ticketsCountText.append(gainLabel).append(" " + currentGain);
        ticketsCountText.setSpan(TICKETS_SPAN, gainLabel.length(), ticketsCountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gainValueTv.setText(ticketsCountText);
    }

    @Override
    public void onInterceptTouch(MotionEvent ev) {
        if (isShowKeyBoard) {
            if (mInputBar != null && mInputBar.getVisibility() == View.VISIBLE) {
                mInputBar.getGlobalVisibleRect(inputBarRect);
                if (ev.getY() < inputBarRect.top) {
                    hideSoftInput(mInput);
                }
            }
        }
    }

    @Override
    public void onGiftPanelHide() {

        msgBox.setVisibility(View.VISIBLE);
        mBottomBarMenus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSendGiftErrMsg(String msg) {
        if (mainView != null){
            mainView.showTopMsg(msg);
        }
    }

    @Override
    public void onLevelUp(int newLevel) {
        currentLvl = newLevel;
        if (MySelfInfo.getInstance().getIdStatus() != 1){
            if (currentLvl >= 1 && multiVideoBtn.getVisibility() != View.VISIBLE){
                multiVideoBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // A root tap by a viewer counts one like for the next timer flush and plays one heart
            // locally at once, so the sender sees feedback before the batch is sent.
            case R.id.main_room_window:
                if (MySelfInfo.getInstance().getIdStatus() == 0){
                    checkSendPraise(false);
                    praiseAnimView.play(praiseColorCode);
                }
                break;

            case R.id.gain_link:
                goRank();
                break;

            case R.id.main_room_window_open_store_btn:
            case R.id.main_room_window_open_store_btn2:
                goRank();
                break;

            case R.id.main_room_window_open_input_btn:
                openInputBoard();
                break;

            case R.id.main_room_window_open_msg_board_btn:
                openMsgBoard();
                break;

            case R.id.main_room_window_open_gift_box_btn:
                openGiftBox();
                break;

            case R.id.multi_video_opera_btn:
                if (mRoom != null){
                    mRoom.onClick(v);
                }
                break;

            case R.id.main_room_window_open_share_menus_btn:
            case R.id.main_room_window_host_open_share_menus_btn:
                openShareMenus();
                break;

            case R.id.main_room_window_exit_btn:
            case R.id.main_room_window_host_exit_btn:
                onExitLive();
                break;

            case R.id.main_room_window_flashlight_menus_btn:
                switchFlashlight();
                break;

            case R.id.main_room_window_camera_menus_btn:
                roomPresenter.switchCamera();
                break;

            case R.id.main_room_window_bottom_bar_send_btn:
                onSendCommonMsg(mInput.getText().toString());
                break;

            case R.id.main_room_window_user_info_head_view:
                onShowUserWindow(CurLiveInfo.getHostID());
                break;

            case R.id.main_room_attention_opera_btn:
                handler.removeMessages(HANDLE_HIDE_ATTENTION);
                attentionUser();
                break;

        }
    }

    protected void attentionUser() {
    }

    //成员加入
    public void onMemberJoin(EnterMsg enterMsg){

        // Every join shows the notice. Only an id not yet in onlineIds adds a viewer, and
        // refreshOnline then raises both counts. Missing sender data throws NullPointerException,
        // which is caught.
        try {
            KKYUtil.log(enterMsg.getFuser().getNickname() + "我进入了房间...." + enterMsg.getFuser().getUid());
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_SHOW_JOIN_MSG;
            msg.obj  = enterMsg;
            handler.sendMessage(msg);
            String id = enterMsg.getFuser().getUid();
            if (!onlineIds.containsKey(id)) {
                onlineIds.put(id, id);
                msg     = handler.obtainMessage();
                msg.what = HANDLE_REFRESH_ONLINE_BY_ENTER;
                MemberInfo m = new MemberInfo();
                m.setUid(id);
                m.setNickname(enterMsg.getFuser().getNickname());
                m.setAvatar(enterMsg.getFuser().getAvatar());
                msg.obj  = m;
                handler.sendMessage(msg);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    //成员退出
    public void onMemberExit(String id){
        // Only ids in onlineIds cause a refresh, so leaves by ids that were never listed do not
        // lower the count.
        KKYUtil.log("我离开了房间...." + id);
        if (onlineIds.containsKey(id)) {
            onlineIds.remove(id);
            Message message = handler.obtainMessage();
            message.what    = HANDLE_REFRESH_ONLINE_BY_EXIT;
            message.obj     = id;
            handler.sendMessage(message);
        }
    }

    //主播发送更新在线人数
    public void onHostSendUpdateOnlineMsg(){

        // While the gate is open it is closed first. A viewer only recounts from the list size and
        // returns without rescheduling. A host computes a count, shows it, reports it to the room
        // and broadcasts it as action 1009. Whenever the method does not return early, it posts
        // itself again 10 s later, so a host started from show keeps a 10 s loop and broadcasts
        // only after something reopens the gate.
        if (isBroadcastOnline){
            isBroadcastOnline = false;
            if (MySelfInfo.getInstance().getIdStatus() != 1){
                mOnlineCount = members.size();
                topOnlineTv.setText("" + mOnlineCount);
                return;
            }else {
                //当前真实在线人数
                int realCount = (int)mRealOnlineCount;

                if (updateOnlineMsg == null){
                    updateOnlineMsg = new MsgModel();
                }

                if (updateOnline == null){
                    updateOnline = new UpdateOnlineMsg("" + mOnlineCount);
                }
                // For a public room each real viewer adds one random share of 5 to 14, and 0 real
                // viewers are treated as 1. For example, 2 real viewers with draws 3 and 9 give 5
                // + 9 = 14, so with 20 robots the count is 34.
                int tempCount = 0;
                if (!CurLiveInfo.isPrivate) {
                    if (realCount == 0){
                        realCount = 1;
                    }
                    for (int i = 0; i < realCount; i++){
                        int count = countRandom.nextInt(MAX_RANDOM_COUNT);
                        if (count <= MIN_RANDOM_COUNT){
                            count = MIN_RANDOM_COUNT;
                        }
                        tempCount += count;
                    }
                    mOnlineCount = mRobotCount + tempCount;
                }else {
                    // Private rooms broadcast only the real count, with no robots or random
                    // shares.
                    mOnlineCount = mRealOnlineCount;
                }
                KKYUtil.log("广播在线人数：" + mOnlineCount);
                updateOnline.setOnline("" + mOnlineCount);
                if (mOnlineCount > 0L){
                    // The room is told the count only when it is positive; the label and watch
                    // count are updated in every case.
                    mRoom.onHostInitOnlineCount(mOnlineCount);//主播再次上传人数
                }

                topOnlineTv.setText("" + mOnlineCount);
                mRoom.syncWatchCount(mOnlineCount);

                updateOnlineMsg.setUserAction(1009);
                updateOnlineMsg.setActionParam(gson.toJson(updateOnline));

                roomPresenter.sendGroupNoticeMessage(gson.toJson(updateOnlineMsg), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {
                    }
                });
            }
        }

        //10S发送一次
        handler.sendEmptyMessageDelayed(HANDLE_HOST_BROADCAST_ONLINE, 1000 * 10);
    }

    private void loadOnline(long page) {
        // Requests one page of group members starting at the cursor. The callback stores the next
        // cursor, then resolves profiles for the returned ids; errors are ignored and paging
        // stops.
        TIMGroupManager.getInstance().getGroupMembersV2(CurLiveInfo.getChatRoomId(), 0, null, page, new TIMValueCallBack<TIMGroupMemberSuccV2>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMGroupMemberSuccV2 timGroupMemberSuccV2) {
                List<TIMGroupMemberInfo> timGroupMemberInfo = timGroupMemberSuccV2.getMemberInfoList();
                KKYUtil.log("本次拉到成员数：" + timGroupMemberInfo.size());
                List<String> users  = new ArrayList<>();
                for (TIMGroupMemberInfo info : timGroupMemberInfo){
                    users.add(info.getUser());
                }
                mNextSeq = timGroupMemberSuccV2.getNextSeq();
                loadOnline(users);
            }
        });
    }

    private void loadOnline(List<String> ids){
        // Resolves ids to profiles. New ids other than the host's are recorded in onlineIds and
        // sent together as one List, which refreshOnline appends without changing counts. While
        // fewer than 25 ids are known, it fetches the next page if there is one, and otherwise
        // loads robots once.
        for (String id : ids){
            KKYUtil.log("拉取ID列表：" + id);
        }
        TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                if (result.size() > 0){
                    List<MemberInfo> members = new ArrayList<>();
                    Message message          = handler.obtainMessage();
                    message.what             = HANDLE_REFRESH_ONLINE_BY_ENTER;

                    for (TIMUserProfile res : result){
                        // The host is never listed among the viewers.
                        if (!CurLiveInfo.hostID.equals(res.getIdentifier())){
                            if (MySelfInfo.getInstance().getId().equals(res.getIdentifier())){
                            }
                            if (!onlineIds.contains(res.getIdentifier())){
                                onlineIds.put(res.getIdentifier(), res.getIdentifier());
                                KKYUtil.log("在线观众头像：" + res.getFaceUrl());
                                MemberInfo memberInfo = new MemberInfo();
                                memberInfo.setUid(res.getIdentifier());
                                memberInfo.setNickname(res.getNickName());
                                memberInfo.setAvatar(res.getFaceUrl());
                                members.add(memberInfo);
                            }
                        }
                    }
                    if (members.size() > 0){
                        message.obj = members;
                        handler.sendMessage(message);
                    }
                }
                //少于25人时查询下一页
                if (onlineIds.size() < 25){
                    //有后续数据
                    if (mNextSeq != 0){
                        loadOnline(mNextSeq);
                    }else {
                        //未加载过机器人时加载
                        if (!isLoadedRobotList){
                            loadRobots();
                        }
                    }
                }
            }
        });
    }

    //获取机器人数据
    private void loadRobots() {

        // Private rooms mark robots as loaded without a request. Otherwise the host id is posted;
        // the returned id list sets mRobotCount and passes through the same profile lookup as real
        // members. A failed request, or a response without a list, leaves isLoadedRobotList false.
        if (CurLiveInfo.isPrivate){
            isLoadedRobotList = true;
        }else {
            KKYUtil.log("请求加载机器人数据");
            OKHttpParam param = OKHttpParam.builder(false);
            param.put("rid", CurLiveInfo.getHostID());

            OKHttp.post("http://api.example/?svc=robot&cmd=get_all", param.jsonParam(), "loadRobot",  new OKHttpUIHandler(RobotModel.class) {

                @Override
                public void onSuccess(Object model) {

                    RobotModel m = (RobotModel) model;
                    KKYUtil.log("加载机器人数据：" + m.getResponseStr());
                    try {
                        List<String> list = m.getData().getList();
                        mRobotCount = list.size();
                        loadOnline(list);
                        isLoadedRobotList = true;
                    }catch (Exception e){
                    }
                }

                @Override
                public void onErr(String errMsg) {
                }
            });
        }
    }

    /**
     * 刷新观众列表
     * @param isEnter 是否是进入房间
     * @param obj     数据对象/列表
     */
    public void refreshOnline(boolean isEnter, Object obj) {
        // On exit, both counts drop but never below 0, and the first member with that uid is
        // removed. On enter, a List of MemberInfo is appended without changing counts, while a
        // single MemberInfo is prepended, raises both counts and reopens the broadcast gate.
        // Additions stop once 1000 ids are known. Any exception shows a toast and is reported to
        // the crash service.
        try {
            if (!isEnter) {
                if (mRealOnlineCount > 0){
                    mRealOnlineCount --;
                }
                if (mOnlineCount > 0){
                    mOnlineCount --;
                }
                String id = obj.toString();
                for (int i = 0; i < members.size(); i++) {
                    if (id.equals(members.get(i).getUid())) {
                        isBroadcastOnline = true;
                        members.remove(i);
                        break;
                    }
                }
            } else {
                if (onlineIds.size() < 1000) {
                    if (obj instanceof List){
                        List list = (List)obj;
                        if (list.size() > 0 && list.get(0) instanceof MemberInfo) {
                            members.addAll(list);
                        }
                    }else if (obj instanceof MemberInfo){
                        mRealOnlineCount += 1;
                        mOnlineCount ++;
                        members.add(0, (MemberInfo)obj);
                        isBroadcastOnline = true;
                    }
                }
            }
            topOnlineTv.setText("" + mOnlineCount);
            mOnlineAdapter.notifyDataSetChanged();
        }catch (Exception e){
            Toast.makeText(getContext(), "观众列表异常", Toast.LENGTH_LONG).show();
            CrashReport.postCatchedException(e);
        }
    }



    @Override
    public void onShowUserWindow(String uid) {
    }



    //消息通知
    public void goSystemWeb(String title, String url){
        KKYUtil.log("跳转到系统消息连接@"+url);
    }


    protected void goRank() {
        KKYUtil.log("查看票数贡献排行");
    }

    protected void openInputBoard(){
        // Hides the top box and slides the gain link out by its measured width before showing the
        // input bar and keyboard. onBoardHide reuses the same rect width to slide it back.
        topBox.clearAnimation();
        topBox.startAnimation(topBoxOutAni);

        currentGainLink.getGlobalVisibleRect(currentGainLinkRect);
        userGainBtnOutX.setFloatValues(0, -currentGainLinkRect.width());
        userGainBtnOutAnim.start();

        mBottomBarMenus.setVisibility(View.INVISIBLE);
        mInputBar.setVisibility(View.VISIBLE);
        showSoftInput(mInput);
    }

    protected void openMsgBoard(){
        KKYUtil.log("打开私信面板...");
    }

    protected void openShareMenus(){
        KKYUtil.log("打开分享菜单...");
    }

    protected void openGiftBox(){
        // The gift panel opens only when both the gift catalog and its pages are loaded; otherwise
        // a top message is shown.
        if (KKYApp.getInstance().GIFTS.size() == 0 || KKYApp.getInstance().GIFTS_PAGES.size() == 0){
            mainView.showTopMsg(getContext().getString(R.string.room_gift_board_err));
        }else {
            msgBox.setVisibility(View.INVISIBLE);
            mBottomBarMenus.clearAnimation();
            mBottomBarMenus.startAnimation(bottomBarOutAnim);

            if (giftPanel != null){
                giftPanel.show(LiveRoomAnimWin.this, roomInfo, mMsgSender, currentLvl, roomPresenter);
            }
        }

    }

    public void switchFlashlight(){
        // Does nothing unless isCanSwitchLight is set. The icon follows the toggled flag: the
        // "off" icon is shown while the light is on.
        if (isCanSwitchLight){
            if (roomPresenter != null){
                roomPresenter.toggleFlashLight();
            }
            flashlightOff = !flashlightOff;
            if (!flashlightOff){
                flashlightSwitch.setImageResource(R.mipmap.flashlight_option_off_icon);
            }else {
                flashlightSwitch.setImageResource(R.mipmap.flashlight_option_on_icon);
            }
        }
    }

    protected void onExitLive(){
        // Goes through the same back-key path as the hardware key, with a null event.
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    protected void onSendCommonMsg(String msg){
    }

    protected void checkMute(String uid){
        // Only the targeted user stores an expiry of now plus MAX_MUTE_TIME, under a key specific
        // to the current host.
        if (MySelfInfo.getInstance().getId().equals(uid)){

            sp = getContext().getSharedPreferences(MUTE_STATE, Context.MODE_PRIVATE);
            sp.edit().putLong(MUTE_EXPIRE_AT + CurLiveInfo.getHostID(), System.currentTimeMillis() + MAX_MUTE_TIME).commit();
        }
    }


    //定时器开始
    private void startCheckAnimList() {

        // Timer.schedule throws IllegalStateException if the timer was cancelled or the task was
        // already scheduled, for example when show runs again after dismiss without new timers.
        // That case shows an error, dismisses and backs out of the owner activity.
        try{

            //动画列表检查启动
            if (checkGiftAnimListTimer == null){
                checkGiftAnimListTimer = new Timer(true);
            }
            if (checkGiftAnimListTask == null){
                checkGiftAnimListTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(READ_GIFT_ANIM);
                    }
                };
            }
            checkGiftAnimListTimer.schedule(checkGiftAnimListTask, 0,500);

            //帧动画列表检查
            if (readFrameAnimTask == null){
                readFrameAnimTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(READ_FRAME_GIFT_ANIM);
                    }
                };
            }
            readFrameAnimTimer.schedule(readFrameAnimTask, 0, 1000);

        }catch (IllegalStateException e){
            mainView.showTopMsg(getContext().getString(R.string.room_play_anim_err));
            if (getOwnerActivity() != null){
                this.dismiss();
                getOwnerActivity().onBackPressed();
            }
            CrashReport.postCatchedException(e);
        }
    }

    //读取列表礼物变换到动画播放
    private void readGiftAnim(int index){
        // Pops the queue head into the given slot. The sender's nickname and avatar and the gift
        // name and icon are taken from the combo's first message. The slot moves to state 1 and
        // starts its enter animation. An empty queue does nothing.
        if (giftAnimList.size() > 0){
            GiftAnim anim   = giftAnimList.get(0);

            String nick     = ((IMGiftMsg) anim.getMsgList().get(0)).getFuser().getNickname();
            String avatar   = ((IMGiftMsg) anim.getMsgList().get(0)).getFuser().getAvatar();
            String msg      = ((IMGiftMsg) anim.getMsgList().get(0)).getName();
            String icon     = ((IMGiftMsg) anim.getMsgList().get(0)).getIcon();

            if (index == 0){
                animViewFirst.state = 1;
                animViewFirst.setKey(anim.getKey());
                animViewFirst.setGiftAnim(anim);
                animViewFirst.updateInfo(avatar, nick, msg, icon);

                animViewFirst.setVisibility(View.VISIBLE);
                animViewFirst.enter();
            }else {
                animViewSecond.state = 1;
                animViewSecond.setKey(anim.getKey());
                animViewSecond.setGiftAnim(anim);
                animViewSecond.updateInfo(avatar, nick, msg, icon);

                animViewSecond.setVisibility(View.VISIBLE);
                animViewSecond.enter();
            }
            giftAnimList.remove(0);
        }
    }

    //消息接受缓存&更新
    private void updateMsgList(IMGiftMsg msg) {


        // Key is sender uid followed by gift id. If the first slot shows this key and the new
        // message is less than 4 getTime units after the slot's last one, it joins that combo, and
        // a slot waiting to finish (state 2) restarts counting. For example, last 100 and new 102
        // gives 2 < 4, so it joins. With 105 the slot's list is cleared and the message goes on to
        // the second slot and the queue.
        String msgKey = msg.getFuser().getUid() + msg.getGiftid();
        long timestamp = msg.getTime();

        KKYUtil.log("收到礼物消息时间戳：" + timestamp);

        if (msgKey.equals(animViewFirst.getKey())) {

            GiftAnim anim = animViewFirst.getGiftAnim();
            List<IMGiftMsg> list = anim.getMsgList();
            int size        = list.size();

            if (size == 0){

            } else {
                IMGiftMsg lastMsg = list.get(size -1);
                long diffTime = timestamp - lastMsg.getTime();
                KKYUtil.log("最近上一条礼物消息时间戳：" + lastMsg.getTime());
                KKYUtil.log("时间差：" + diffTime);
                if (diffTime < 4) {
                    list.add(msg);
                    animViewFirst.setCount();
                    if (animViewFirst.state == 2) {
                        animViewFirst.state = 3;
                        handler.removeMessages(ANIM_FINISH_0);
                        animViewFirst.startCountAnim();
                    }
                    return;
                }else {
                    list.clear();
                }
            }
        }

        // The second slot uses a gap below 3 and, on a larger gap, leaves its list unchanged
        // before falling through to the queue.
        if (msgKey.equals(animViewSecond.getKey())) {

            GiftAnim anim = animViewSecond.getGiftAnim();
            List<IMGiftMsg> list = anim.getMsgList();
            int size = list.size();

            if (size == 0) {
            } else {
                IMGiftMsg lastMsg = list.get(size - 1);
                if (timestamp - lastMsg.getTime() < 3) {
                    list.add(msg);
                    animViewSecond.setCount();
                    if (animViewSecond.state == 2) {
                        animViewSecond.state = 3;
                        handler.removeMessages(ANIM_FINISH_1);
                        animViewSecond.startCountAnim();
                    }
                    return;
                }
            }
        }

        // A queued combo with the same key and a gap below 3 takes the message; otherwise a new
        // combo with this one message is appended to the queue.
        boolean isNewAnim = true;

        for (int i = 0; i < giftAnimList.size(); i++) {
            GiftAnim anim = giftAnimList.get(i);
            if (msgKey.equals(anim.getKey())) {

                List<IMGiftMsg> list = anim.getMsgList();
                int size = list.size();
                if (size == 0) {
                } else {
                    IMGiftMsg lastMsg = list.get(size - 1);
                    if (timestamp - lastMsg.getTime() < 3) {
                        list.add(msg);
                        isNewAnim = false;
                        break;
                    }
                }
            }
        }

        if (isNewAnim) {
            GiftAnim g = new GiftAnim();
            g.setKey(msgKey);
            g.getMsgList().add(msg);
            giftAnimList.add(g);
        }
    }

    private void readFrameAnim() {
        // Frame assets are named by gift id, for example gift 12 plays "giftFrames/frame_12". The
        // head is removed only after play starts.
        if (frameAnimList.size() > 0){
            IMGiftMsg msg = frameAnimList.get(0);
            String path = "giftFrames/frame_" + msg.getGiftid();
            playFrameAnim(path);
            frameAnimList.remove(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void playFrameAnim(String key){
        KKYUtil.log("播放帧动画" + key);
        // Sets the busy flag before starting, so the 1000 ms reader will not start another
        // animation until the end callback clears it.
        isPlayFrameAnim = true;

        if (this.framesAnimView.getVisibility() == View.GONE){
            this.framesAnimView.setVisibility(View.VISIBLE);
        }
        this.framesAnimView.play(key);
    }



    public void interactiveVideoEnable(boolean enable) {
        multiVideoBtn.setEnabled(enable);
    }

    @Override
    public void show() {
        super.show();
        if (mMsgSender == null){
            mMsgSender = new MsgSender();
            MySelfInfo.getInstance().getCache(getContext());
            mMsgSender.setUid(MySelfInfo.getInstance().getId());
            mMsgSender.setNickname(MySelfInfo.getInstance().getNickName());
            mMsgSender.setAvatar(MySelfInfo.getInstance().getAvatar());
            mMsgSender.setLvl(MySelfInfo.getInstance().getLvl());
        }
        hostGoodCount        = 0;
        roomPresenter        = mRoom.mRoomPresenter;
        startCheckAnimList();

        loadOnline(0);

        if (MySelfInfo.getInstance().getIdStatus() == 1){
            onHostSendUpdateOnlineMsg();
        }
    }

    @Override
    public void dismiss() {

        if (this.checkGiftAnimListTimer != null){
            checkGiftAnimListTimer.cancel();
            checkGiftAnimListTimer = null;
        }
        if (this.checkGiftAnimListTask != null) {
            checkGiftAnimListTask.cancel();
            checkGiftAnimListTask = null;
        }
        
        if (checkPraiseCountTimer != null) {
            checkPraiseCountTimer.cancel();
            checkPraiseCountTimer = null;
        }
        if (this.checkPraiseCountTask != null) {
            checkPraiseCountTask.cancel();
            checkPraiseCountTask = null;
        }
        
        if (this.readFrameAnimTimer != null) {
            readFrameAnimTimer.cancel();
            readFrameAnimTimer = null;
        }
        if (this.readFrameAnimTask != null) {
            readFrameAnimTask.cancel();
            readFrameAnimTask = null;
        }
        if (msgListAdapter != null){
            msgListAdapter.setWin(null);
        }

        if (praiseAnimView != null){
            praiseAnimView.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        MsgCountManager.getInstance().deleteObserver(this);
        msgList.clear();
        giftAnimList.clear();

        roomPresenter = null;

        if (giftPanel != null){
            giftPanel.destroy();
        }

        super.dismiss();
    }

    private void onBoardHide() {

        if (mInputBar != null && mInputBar.getVisibility() == View.VISIBLE){
            mInputBar.setVisibility(View.INVISIBLE);
        }
        if (mBottomBarMenus != null && mBottomBarMenus.getVisibility() != View.VISIBLE){
            mBottomBarMenus.setVisibility(View.VISIBLE);
        }

        if (topBox != null && topBox.getVisibility() != View.VISIBLE){
            topBox.setVisibility(View.VISIBLE);
            topBox.clearAnimation();
            topBox.startAnimation(topBoxEnterAni);
        }

        if (currentGainLink != null && currentGainLink.getVisibility() == View.INVISIBLE){
            // Only a link that was slid out and made INVISIBLE slides back in, starting from the
            // negative width captured in openInputBoard.
            currentGainLink.setVisibility(View.VISIBLE);
            userGainBtnEnterX.setFloatValues(-currentGainLinkRect.width(), 0);
            userGainBtnEnterAnim.start();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handed to the owner RoomVideoRoom, when there is one, and returns false so the
        // dialog does not close itself; other keys follow the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getOwnerActivity() != null && getOwnerActivity() instanceof RoomVideoRoom){
                ((RoomVideoRoom) getOwnerActivity()).onBackPressed();
            }

            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected boolean isKeyboardVisible(View view) {
        // Open means the message box bottom sits more than DISTANCE_SLOP pixels above the screen
        // bottom.
        if (getDistanceFromInputToBottom(view) > DISTANCE_SLOP || getDistanceFromInputToBottom(view) > DISTANCE_SLOP) {
            return true;
        }
        return false;
    }

    private int getDistanceFromInputToBottom(View view) {
        return mScreenHeight - getInputBottom(view);
    }

    private int getInputBottom(View view) {
        view.getGlobalVisibleRect(mMsgBoxRect);
        return mMsgBoxRect.bottom;
    }

    protected void hideSoftInput(View input) {
        if (input != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly.
            imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showSoftInput(View input) {
        if (input != null) {
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the room activity first, and then to the dialog's own views.
        if (mRoom != null){
            mRoom.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    //Inner Class ==================================================================================

    static class IHandler extends Handler {
        /**
         * Holds the dialog weakly so messages still queued, such as the 10 s broadcast, do not
         * keep a closed dialog in memory.
         */
        private WeakReference<LiveRoomAnimWin> win;

        IHandler(LiveRoomAnimWin win) {
            this.win = new WeakReference<>(win);
        }

        @Override
        public void handleMessage(Message msg) {
            win.get().handleMsg(msg);
        }
    }

}
