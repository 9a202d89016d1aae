/*
 * Dialog that lets a viewer pick a gift from paged gift lists, send it to the current host through
 * an HTTP request, and then broadcast it to the room as a group notice through the RoomPresenter.
 * Callers construct it once, set a GiftPanelOperaCallBack, open it with the five-argument show and
 * finally call destroy. A background CountThread with its own Looper and a 100 ms Timer runs the
 * countdown for combo gifts, while the IHandler applies countdown ticks, the end of combo mode and
 * balance changes to the views. The balance is kept in coin and redrawn by formatBalance.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.RoomGiftPagerAdapter;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.LiveRoomInfo;
import com.privavio.app.model.MsgSender;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.event.OnLvUp;
import com.privavio.app.model.event.OnUpdateBalance;
import com.privavio.app.model.gift.Gift;
import com.privavio.app.model.msg.IMGiftMsg;
import com.privavio.app.model.response.GiftModel;
import com.privavio.app.model.response.MsgModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.presenters.RoomPresenter;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.UserAccount;
import com.privavio.app.view.custom.CirclePageIndicator;
import com.privavio.app.view.custom.RingProgressView;
import com.privavio.app.view.custom.VerticalImageSpan;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class GiftPanel extends Dialog implements View.OnClickListener,
        RoomGiftPagerAdapter.OnGiftItemSelectedCallBack {

    /**
     * Length of the combo window in countdown units; CountThread steps down by 100 per 100 ms
     * tick, so 3000 lasts 30 ticks, about three seconds, and the ring progress uses the same
     * scale.
     */
    private static final int MAX_COUNT = 3000;
    /**
     * Public message code so other code holding handler can ask the panel to redraw the balance;
     * msg.obj is printed with toString.
     */
    public static final int REFRESH_BALANCE = 1367;
    private static final int HANDLER_REFRESH_COUNT = 1365;
    private static final int HANDLER_CONTINUE_SEND_FINISH = 1366;

    private RoomGiftPagerAdapter mAdapter;
    private ViewPager mGiftPager;
    private CirclePageIndicator indicator;
    private Button sendGiftBtn;
    private GiftPanelOperaCallBack callBack;
    private MsgSender mMsgSender;
    private LiveRoomInfo roomInfo;
    private LinearLayout rechargeBtn;
    protected TextView balanceInfoTv;
    private OKHttpParam sendGiftParam;
    private Gift currentGift;
    private RelativeLayout countSendGiftBtn;
    private TextView giftSendCountView;
    private RingProgressView countProView;
    /**
     * Filled lazily from a string resource on the first formatBalance call and reused afterwards.
     */
    private String BALANCE_START_TXT = null;
    /**
     * Static, so every GiftPanel instance writes into this one builder; formatBalance clears it
     * before each use.
     */
    private static final SpannableStringBuilder BALANCE_BUILDER = new SpannableStringBuilder();
    private VerticalImageSpan endImageSpan;
    /**
     * Placeholder text appended after the balance; the diamond image span covers exactly these
     * characters, so the icon shows in place of the text.
     */
    private static final String BALANCE_END_ICON_STR = "icon_str";

    /**
     * Started once in init and only stopped by destroy, so the countdown thread lives for the
     * whole life of the panel.
     */
    private CountThread countThread = null;
    protected RoomPresenter roomPresenter;
    private LiveRoomAnimWin liveRoomWin;
    /**
     * Balance shown in the panel; read from MySelfInfo at construction and replaced by the value
     * updateMoney returns after each accepted gift.
     */
    protected long coin;
    /**
     * Level set by show; sendGiftMsg raises it only when the server reports a higher level.
     */
    protected int currentLvl = 0;

    public GiftPanel(Context context) {
        super(context, R.style.shareBoardDialog);
        init(context);
    }

    /**
     * Builds the views, starts the countdown thread and binds the shared gift pages. The send
     * button starts disabled and is only enabled by a gift pick.
     */
    private final void init(Context context) {
        setContentView(R.layout.gift_picker_panel);
        findViewById(R.id.gift_panel_bg).setOnClickListener(this);
        coin = MySelfInfo.getInstance().getMoney();
        if (countThread == null) {
            countThread = new CountThread();
            countThread.start();
        }
        mGiftPager = (ViewPager) findViewById(R.id.main_room_window_gift_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.main_room_window_gift_pager_indicator);

        rechargeBtn = (LinearLayout) findViewById(R.id.go_recharge_btn);
        rechargeBtn.setOnClickListener(this);
        balanceInfoTv = (TextView) findViewById(R.id.gift_box_user_account_balance_info);
        endImageSpan = new VerticalImageSpan(getContext(),
                R.mipmap.diamond_icon);
        // Initial balance text; later updates arrive through REFRESH_BALANCE.
        formatBalance("" + coin);
        sendGiftBtn = (Button) findViewById(R.id.gift_box_send_gift_btn);
        sendGiftBtn.setEnabled(false);
        sendGiftBtn.setOnClickListener(this);

        countSendGiftBtn = (RelativeLayout) findViewById(R.id.gift_box_count_send_gift_btn);
        countSendGiftBtn.setOnClickListener(this);

        giftSendCountView = (TextView) findViewById(R.id.gift_box_count_view);
        countProView = (RingProgressView) findViewById(R.id.gift_box_count_pro_view);
        // The ring starts full, which matches a count of 3000 at the start of each combo window.
        countProView.setMax(MAX_COUNT);
        countProView.setProgress(MAX_COUNT);
        countProView.setArcAngle(360);
        // Keeps every gift page alive instead of only the neighbours of the current one.
        mGiftPager.setOffscreenPageLimit(KKYApp.getInstance().GIFTS_PAGES.size());
        mAdapter = new RoomGiftPagerAdapter(getContext(),
                KKYApp.getInstance().GIFTS_PAGES, this);
        mGiftPager.setAdapter(mAdapter);
        indicator.setViewPager(mGiftPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_panel_bg:
                dismiss();
                break;

            case R.id.go_recharge_btn:
                goRecharge();
                break;

            case R.id.gift_box_send_gift_btn:
                onSendGift();
                break;

            case R.id.gift_box_count_send_gift_btn:
                continueGift();
                break;

            default:
                break;
        }

    }

    public void setCallBack(GiftPanelOperaCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Reads isSelected as the state before the tap: an unselected gift becomes currentGift and
     * enables sending, while tapping the selected one clears the pick and disables sending.
     */
    @Override
    public void onGiftItemSelected(Gift gift) {
        if (!gift.isSelected()) {
            KKYUtil.log("选择了礼物:" + gift.getName());
            currentGift = gift;
            sendGiftBtn.setEnabled(true);
        } else {
            KKYUtil.log("没有选择任何礼物");
            currentGift = null;
            sendGiftBtn.setEnabled(false);
        }
    }

    /**
     * 发送礼物
     */
    public void onSendGift() {
        // Without a pick, only the callback is told and nothing is sent.
        KKYUtil.log("发送礼物...");
        if (currentGift == null) {
            if (callBack != null) {
                callBack.onSendGiftErrMsg(getContext().getString(
                        R.string.room_gift_not_pick));
            }
        } else {
            // A gift whose combo field is "1" switches to combo mode: the countdown button
            // replaces the send button and message 0 resets the count to 3000. Clearing pending
            // messages first drops any queued ticks.
            if ("1".equals(currentGift.getCombo()) && childHandler != null) {
                if (countSendGiftBtn.getVisibility() != View.VISIBLE) {
                    countSendGiftBtn.setVisibility(View.VISIBLE);
                }
                childHandler.removeCallbacksAndMessages(null);
                childHandler.sendEmptyMessage(0);
                sendGiftBtn.setVisibility(View.INVISIBLE);
            }
            // Combo or not, one gift is sent per press.
            sendGiftMsg(currentGift.getId());
        }
    }

    /**
     * Each tap on the countdown button restarts the three-second window and sends the current gift
     * again, so combos last as long as taps keep coming.
     */
    private void continueGift() {
        KKYUtil.log("连送礼物...");
        if (childHandler != null) {
            childHandler.removeCallbacksAndMessages(null);
            childHandler.sendEmptyMessage(0);
        }
        if (currentGift != null) {
            sendGiftMsg(currentGift.getId());
        }
    }

    private void sendGiftMsg(final String gid) {
        // Built once. tid and liveid are refreshed on every call, so they follow the room given to
        // the latest show(), and gid changes per call.
        if (sendGiftParam == null) {
            sendGiftParam = OKHttpParam.builder();
        }
        sendGiftParam.put("tid", CurLiveInfo.getHostID());
        sendGiftParam.put("liveid", roomInfo.getLiveid());
        // When show received a null sender, a sender is built once from the cached profile and
        // then reused.
        if (mMsgSender == null) {
            mMsgSender = new MsgSender();
            MySelfInfo.getInstance().getCache(getContext());
            mMsgSender.setUid(MySelfInfo.getInstance().getId());
            mMsgSender.setNickname(MySelfInfo.getInstance().getNickName());
            mMsgSender.setAvatar(MySelfInfo.getInstance().getAvatar());
            mMsgSender.setLvl(MySelfInfo.getInstance().getLvl());
        }
        sendGiftParam.put("gid", gid);

        // The success handler runs in order: level check, balance update, then the broadcast. A
        // failure in the level check is only logged and does not stop the gift message.
        OKHttp.post("http://live-api.example/?svc=gift&cmd=send", sendGiftParam.jsonParam(),
                "giftPanel", new OKHttpUIHandler(GiftModel.class) {
                    @Override
                    public void onSuccess(Object model) {
                        try {
                            GiftModel m = (GiftModel) model;
                            KKYUtil.log("送礼验证通过" + m.getResponseStr());
                            // A level is only raised, never lowered; when raised it is passed to
                            // the callback, the cache, the sender carried on later gift messages
                            // and an OnLvUp event.
                            if (currentLvl < m.getData().getLvl()) {
                                currentLvl = m.getData().getLvl();
                                if (callBack != null) {
                                    callBack.onLevelUp(currentLvl);
                                }
                                MySelfInfo.getInstance().updateCacheInt(
                                        getContext(), "user_level",
                                        currentLvl);
                                if (mMsgSender != null) {
                                    mMsgSender.setLvl(currentLvl);
                                }

                                EventBus.getDefault().post(
                                        new OnLvUp(currentLvl));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The broadcast is a MsgModel whose action param holds the gift message as
                        // JSON inside the outer JSON.
                        MsgModel msgModel = new MsgModel();
                        msgModel.setUserAction(1001);

                        IMGiftMsg giftMsg = new IMGiftMsg();
                        giftMsg.setFuser(mMsgSender);
                        giftMsg.setGiftid(gid);
                        // Adjusts the balance with the local price of this gift id after the
                        // server has accepted it.
                        updateByGift(gid);
                        // Time is in whole seconds, for example 1700000000123 ms becomes
                        // 1700000000.
                        giftMsg.setTime(System.currentTimeMillis() / 1000);
                        msgModel.setActionParam(OKHttp.GSON.toJson(giftMsg));

                        // With no presenter the server still records the gift, but nothing is
                        // broadcast to the room.
                        if (roomPresenter != null) {
                            roomPresenter.sendGroupNoticeMessage(OKHttp.GSON.toJson(msgModel),
                                    new TIMValueCallBack<TIMMessage>() {
                                        @Override
                                        public void onError(int i, String s) {
                                            if (callBack != null) {
                                                callBack.onSendGiftErrMsg("Gift Send Fail by " + i + s);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(TIMMessage timMessage) {
                                            // Hands the sent message to the room window through
                                            // its receive path.
                                            if (liveRoomWin != null) {
                                                liveRoomWin.onReceiveCustomMsg(timMessage, timMessage.getElement(0));
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onErr(String errMsg) {
                        if (callBack != null) {
                            callBack.onSendGiftErrMsg(errMsg);
                        }
                    }
                });
    }

    /**
     * Looks up gid in the app-wide gift list and passes its price to updateMoney with the false
     * flag, then posts the returned balance. An unknown id changes nothing; a non-numeric price is
     * logged and skipped.
     */
    private void updateByGift(String gid) {
        if (KKYApp.getInstance().GIFTS.size() > 0) {
            for (Gift g : KKYApp.getInstance().GIFTS) {
                if (g.getId().equals(gid)) {
                    try {
                        coin = MySelfInfo.getInstance().updateMoney(
                                getContext(),
                                false,
                                Long.parseLong(g.getPrice()));
                        EventBus.getDefault().post(
                                new OnUpdateBalance(coin));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

    }

    /**
     * EventBus subscriber; it only forwards to handler, so formatBalance runs on the handler's
     * thread whatever thread posted the event.
     */
    @Subscribe
    public void updateBalanceInfo(OnUpdateBalance event) {
        Message msg = handler.obtainMessage();
        msg.what = REFRESH_BALANCE;
        msg.obj = event.getCurrentBalance();
        handler.sendMessage(msg);
    }

    private void goRecharge() {
        KKYUtil.log("前往充值...");
        Intent account = new Intent(getContext(), UserAccount.class);
        // Passes the displayed balance to the account screen.
        account.putExtra("extra_param_balance_key", coin);
        getContext().startActivity(account);
    }

    /**
     * Runs on the thread whose Looper the IHandler was created with, since it touches views.
     */
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case HANDLER_REFRESH_COUNT:
                // The count is in hundredths of the window: 2900 shows "29" and sets the ring to
                // 2900 of 3000.
                int pro = ((Integer) msg.obj).intValue();
                giftSendCountView.setText("" + (pro / 100));
                countProView.setProgress(pro);
                break;

            // Sent once when the countdown reaches 0; this restores the normal send button.
            case HANDLER_CONTINUE_SEND_FINISH:
                countSendGiftBtn.setVisibility(View.INVISIBLE);
                sendGiftBtn.setVisibility(View.VISIBLE);
                break;

            case REFRESH_BALANCE:
                formatBalance(msg.obj.toString());
                break;
        }
    }

    /**
     * Must be used in place of the plain show, since sendGiftMsg reads roomInfo and the other
     * values stored here.
     */
    public void show(LiveRoomAnimWin roomWin, LiveRoomInfo roomInfo,
                     MsgSender sender, int level, RoomPresenter presenter) {
        this.liveRoomWin = roomWin;
        this.roomInfo = roomInfo;
        this.mMsgSender = sender;
        this.currentLvl = level;
        this.roomPresenter = presenter;
        super.show();
    }

    /**
     * Notifies the callback before the dialog closes, both on user dismissal and from destroy.
     */
    @Override
    public void dismiss() {
        if (callBack != null) {
            callBack.onGiftPanelHide();
        }
        super.dismiss();
    }

    public interface GiftPanelOperaCallBack {
        void onSendGiftErrMsg(String msg);

        void onLevelUp(int newLvl);

        void onGiftPanelHide();
    }

    /**
     * Rebuilds the text as start text, balance, then the placeholder. With start length L and
     * balance "120", the image span covers characters L+3 to L+11, the eight placeholder
     * characters.
     */
    private void formatBalance(String balance) {
        if (BALANCE_START_TXT == null) {
            BALANCE_START_TXT = getContext().getString(
                    R.string.ui_gift_recharge_title);
        }
        BALANCE_BUILDER.clear();
        BALANCE_BUILDER.append(BALANCE_START_TXT).append(balance)
                .append(BALANCE_END_ICON_STR);
        BALANCE_BUILDER.setSpan(endImageSpan, (BALANCE_START_TXT.length()
                        + balance.length()),
                BALANCE_START_TXT.length() + balance.length()
                        + BALANCE_END_ICON_STR.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceInfoTv.setText(BALANCE_BUILDER);
    }

    /**
     * Dismisses first so onGiftPanelHide still reaches the callback before it is cleared.
     */
    public void destroy() {
        if (isShowing()) {
            dismiss();
        }
        EventBus.getDefault().unregister(this);
        callBack = null;
        roomInfo = null;
        mMsgSender = null;
        currentLvl = 0;
        roomPresenter = null;
        liveRoomWin = null;
        // Stops the timer and quits the looper, which ends CountThread's run.
        if (countThread != null) {
            countThread.stopLoop();
        }
        if (mAdapter != null) {
            mAdapter.clearAdapter();
        }
        if (childHandler != null) {
            childHandler.removeCallbacksAndMessages(null);
            childHandler = null;

        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

        }
    }

    /**
     * Owns the countdown state: count is only changed on this thread's Looper, and the Timer only
     * posts tick messages to it.
     */
    class CountThread extends Thread {
        private Looper mLooper;
        /**
         * -2 means idle; ticks do nothing until message 0 sets 3000, and -1 marks a countdown that
         * has already sent its finish message.
         */
        private int count = -2;
        /**
         * Daemon timer, so it does not keep the process alive.
         */
        private Timer finishContinueTimer = new Timer(true);
        private TimerTask finishContinueCountDownTask;

        @Override
        public void run() {
            super.run();
            KKYUtil.log("启动了线程：" + getName());
            finishContinueCountDownTask = new TimerTask() {
                @Override
                public void run() {
                    if (childHandler != null) {
                        childHandler.sendEmptyMessage(1);
                    }
                }
            };

            // Ticks start at once, before childHandler exists, so the task checks for null and
            // early ticks are dropped.
            finishContinueTimer.schedule(finishContinueCountDownTask, 0, 100);
            Looper.prepare();
            mLooper = Looper.myLooper();
            childHandler = new Handler(mLooper) {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Message 0 starts or restarts the window; it also drops queued ticks so
                        // the count restarts cleanly.
                        case 0:
                            childHandler.removeCallbacksAndMessages(null);
                            count = 3000;
                            break;

                        // Each tick takes 100 off the count and reports it; 3000 reaches 0 after
                        // 30 ticks.
                        case 1:
                            if (count > 0) {
                                count = count - 100;
                                Message m = handler.obtainMessage();
                                m.what = HANDLER_REFRESH_COUNT;
                                m.obj = count;
                                handler.sendMessage(m);
                            } else {
                                // The tick after reaching 0 sends the finish message once; setting
                                // -1 stops any repeat until the next message 0.
                                if (count == 0) {
                                    handler.sendEmptyMessage(HANDLER_CONTINUE_SEND_FINISH);
                                    count = -1;
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            };
            Looper.loop();
        }

        /**
         * Called from the panel's destroy on another thread; cancelling the timer first stops new
         * ticks before the looper quits.
         */
        public void stopLoop() {
            if (finishContinueTimer != null) {
                finishContinueTimer.cancel();
                finishContinueTimer = null;
            }
            if (finishContinueCountDownTask != null) {
                finishContinueCountDownTask.cancel();
                finishContinueCountDownTask = null;
            }
            if (childHandler != null) {
                childHandler.removeCallbacksAndMessages(null);
            }
            if (mLooper != null) {
                mLooper.quit();
            }
        }
    }

    /**
     * Created on CountThread inside run and cleared by destroy; every user checks it for null,
     * since it is unset until the thread reaches that point.
     */
    private Handler childHandler;

    /**
     * Created with the panel, so it uses the Looper of the thread that constructs GiftPanel; it
     * holds the panel weakly and passes every message to handleMsg.
     */
    static class IHandler extends Handler {

        private WeakReference<GiftPanel> win;

        IHandler(GiftPanel win) {
            this.win = new WeakReference<GiftPanel>(win);
        }

        @Override
        public void handleMessage(Message msg) {
            win.get().handleMsg(msg);
        }
    }

    protected Handler handler = new IHandler(this);

}
