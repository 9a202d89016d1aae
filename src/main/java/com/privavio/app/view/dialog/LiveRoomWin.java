/*
 * Runs the chat and control overlay of a live room on top of LiveRoomAnimWin. It adds a
 * bullet-word toggle, mute-aware message sending, a user card lookup, following the host, admin
 * and mute broadcasts, and a bottom popup that lists store goods with paging. Admin, mute and
 * follow broadcasts go out as group notice messages, and when one is sent successfully it is fed
 * back into onReceiveCustomMsg. EventBus subscribers and HTTP callbacks pass UI work to the
 * handler as messages, which handleMsg then applies. sp is only assigned in show, so show must run
 * before any send reads the mute state.
 */
package com.privavio.app.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.huobao.zhangying.R;
import com.privavio.app.adapter.Adapter_Pro;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.LiveRoomInfo;
import com.privavio.app.model.MsgSender;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.ProModel;
import com.privavio.app.model.StoreModel;
import com.privavio.app.model.entity.ProEntity;
import com.privavio.app.model.entity.StoreEntity;
import com.privavio.app.model.event.OnBackCamera;
import com.privavio.app.model.event.OnChatRoomReply;
import com.privavio.app.model.event.OnRefreshFollowCount;
import com.privavio.app.model.event.SendMsgFailEvent;
import com.privavio.app.model.msg.CommonMsg;
import com.privavio.app.model.msg.ManageMsg;
import com.privavio.app.model.response.MsgModel;
import com.privavio.app.model.response.RoomCardModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.custom.FlyWordsSwitchView;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class LiveRoomWin extends LiveRoomAnimWin implements FlyWordsSwitchView.FlyWordsSwitchListener, TextWatcher {
    private static final String TAG = "LiveRoomWin";
    private RoomUserCard card;
    private OKHttpParam cardParam;
    /**
     * Allows one card request at a time; it is set just before the POST and cleared in both the
     * success and the error callback.
     */
    private boolean isRequestingCard = false;

    private ImageView flyWordsSwitch;

    /**
     * Mute expiry in epoch milliseconds, read per host from sp; -1 means no entry is stored.
     */
    private long muteExpireAt = -1;
    private FlyWordsSwitchView flyWordsSwitch_;
    /**
     * Chooses the send path in onSendCommonMsg: true sends a paid bullet word over HTTP, false
     * sends plain group text. The toggle button and the FlyWordsSwitchListener callbacks both set
     * it.
     */
    private boolean isFlyWordMsg = false;

    private String flyHint, commonHint;

    private OKHttpParam param;
    PullToRefreshGridView home_pull_refresh_list;
    GridView gridview;
    private Adapter_Pro adapter;
    /**
     * One-based page for the good_list request. Pull-down resets it to 1, pull-up increments it,
     * and a failed request on a later page steps it back.
     */
    private int m_CurrentPage = 1;

    public LiveRoomWin(RoomVideoRoom context, LiveRoomInfo roomInfo) {
        super(context, roomInfo);
    }

    @Override
    protected void init() {
        // mInput is inherited, so the base init has to run before the text listener is attached to
        // it.
        super.init();
        flyHint = getContext().getString(R.string.room_bullet_msg_hint);
        commonHint = getContext().getString(R.string.room_group_msg_hint);
        flyWordsSwitch = findViewById(R.id.fly_words_switch_btn);
        flyWordsSwitch.setOnClickListener(this);
        mInput.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fly_words_switch_btn:
                // The button's selected state drives the rest: it is flipped first, then the icon,
                // the flag and the hint are set to match it.
                flyWordsSwitch.setSelected(!flyWordsSwitch.isSelected());
                if (flyWordsSwitch.isSelected()) {
                    flyWordsSwitch.setImageResource(R.mipmap.fly_words_switch_on);
                    isFlyWordMsg = true;
                    mInput.setHint(flyHint);
                }else{
                    flyWordsSwitch.setImageResource(R.mipmap.fly_words_switch_off);
                    isFlyWordMsg = false;
                    mInput.setHint(commonHint);
                }
                break;
        }
    }

    @Override
    public void show() {
        // onSendCommonMsg reads the mute expiry from these preferences, so they are attached each
        // time the window shows.
        sp = getContext().getSharedPreferences("kky_mute_state", Context.MODE_PRIVATE);
        super.show();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case HANDLE_REPLY_MSG:
                // For a nick of "abc" the input becomes "@abc " with the cursor after the space,
                // and the input panel is then opened by a simulated click.
                String nick = '@' + msg.obj.toString() + ' ';
                mInput.setText(nick);
                mInput.setSelection(nick.length());
                openInputBtn.performClick();
                break;
            case HANDLE_HIDE_ATTENTION:
                // It comes from attentionUser after a successful follow and hides the follow
                // button with an animation.
                attentionBtnHideAnim.start();
                break;
            case HANDLE_FLASHLIGHT_STATE_REFRESH:
                // It comes from onCameraSwitch after the flashlight was turned off, and the icon
                // is reset to match.
                flashlightOff = true;
                flashlightSwitch.setImageResource(R.mipmap.flashlight_option_on_icon);
                break;
        }
    }

    @Override
    public void onShowUserWindow(String uid) {
        // If a card request is still running, a second tap only shows a notice and sends nothing.
        if (isRequestingCard) {
            mainView.showTopMsg(getContext().getString(R.string.ui_room_card_disable));
            return;
        }
        // The param object is reused across taps and cleared each time, so a host_id from an
        // earlier non-host lookup is not sent with a host lookup.
        if (cardParam == null)
            cardParam = OKHttpParam.builder();
        cardParam.clear();
        String url;
        // Tapping the host asks the host-info endpoint; any other user is looked up in the room
        // context, which also needs host_id.
        if (uid.equals(CurLiveInfo.getHostID())) {
            url = "http://live.example/?svc=user&cmd=get_host_info";
            cardParam.put("uid", CurLiveInfo.getHostID());
        } else {
            url = "http://live.example/?svc=user&cmd=get_info_by_id_inroom";
            cardParam.put("uid", uid);
            cardParam.put("host_id", CurLiveInfo.getHostID());
        }
        isRequestingCard = true;
        OKHttp.post(url, cardParam.jsonParam(), TAG, new OKHttpUIHandler(RoomCardModel.class) {
            @Override
            public void onSuccess(Object model) {
                RoomCardModel m = (RoomCardModel) model;
                KKYUtil.log("房间卡片信息获取结果：" + m.getResponseStr());
                // The card dialog is built once, made screen-wide and reused; the parent and the
                // data are set again on every successful lookup.
                if (card == null) {
                    card = new RoomUserCard(getContext());
                    card.getWindow().getAttributes().width = (int) KKYApp.screenWidth;
                }
                card.setParent(LiveRoomWin.this);
                card.show(m.getData());
                isRequestingCard = false;
            }

            @Override
            public void onErr(String errMsg) {
                isRequestingCard = false;
                mainView.showTopMsg(errMsg);
            }
        });
    }

    public void broadcastAdmin(final MsgSender tUser, final boolean cancelAdmin) {
        MsgModel msgModel = new MsgModel();
        // The action code picks the notice type, 1005 when cancelAdmin is true and 1004 otherwise,
        // and the affected user goes in tuser.
        msgModel.setUserAction(cancelAdmin ? 1005 : 1004);
        ManageMsg msg = new ManageMsg();
        msg.setTuser(tUser);
        msgModel.setActionParam(gson.toJson(msg));
        // Send errors are ignored. On success the first element of the sent message is passed to
        // onReceiveCustomMsg, the same handling a received notice gets.
        roomPresenter.sendGroupNoticeMessage(gson.toJson(msgModel), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (timMessage.getElement(0) != null)
                    onReceiveCustomMsg(timMessage, timMessage.getElement(0));
            }
        });
    }

    /**
     * Same flow as broadcastAdmin, with action code 1003 and the target user in tuser.
     */
    public void broadcastMute(MsgSender tUser) {
        MsgModel msgModel = new MsgModel();
        msgModel.setUserAction(1003);
        ManageMsg msg = new ManageMsg();
        msg.setTuser(tUser);
        msgModel.setActionParam(gson.toJson(msg));
        roomPresenter.sendGroupNoticeMessage(gson.toJson(msgModel), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (timMessage.getElement(0) != null)
                    onReceiveCustomMsg(timMessage, timMessage.getElement(0));
            }
        });
    }

    public void broadcastAttention() {
        // Builds the sender profile from MySelfInfo once, the same way onSendCommonMsg does. Here
        // it goes in fuser because the current user is the one acting.
        if (mMsgSender == null) {
            mMsgSender = new MsgSender();
            mMsgSender.setUid(MySelfInfo.getInstance().getId());
            mMsgSender.setNickname(MySelfInfo.getInstance().getNickName());
            mMsgSender.setAvatar(MySelfInfo.getInstance().getAvatar());
            mMsgSender.setLvl(MySelfInfo.getInstance().getLvl());
        }
        MsgModel msgModel = new MsgModel();
        msgModel.setUserAction(1006);
        ManageMsg msg = new ManageMsg();
        msg.setFuser(mMsgSender);
        msgModel.setActionParam(gson.toJson(msg));
        roomPresenter.sendGroupNoticeMessage(gson.toJson(msgModel), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (timMessage.getElement(0) != null)
                    onReceiveCustomMsg(timMessage, timMessage.getElement(0));
            }
        });
    }

    @Override
    protected void attentionUser() {
        // On success, the order is: top message, follow-count event, room notice, then the handler
        // message that hides the follow button.
        final OKHttpParam attParam = OKHttpParam.builder();
        attParam.put("uid", CurLiveInfo.getHostID());
        OKHttp.post("http://live.example/?svc=user&cmd=add_follow", attParam.jsonParam(), TAG,
                new OKHttpUIHandler(OKHttpResponseModel.class) {
                    @Override
                    public void onSuccess(Object model) {
                        mainView.showTopMsg(getContext().getString(R.string.room_follow_success));
                        EventBus.getDefault().post(new OnRefreshFollowCount(true));
                        broadcastAttention();
                        handler.sendEmptyMessage(HANDLE_HIDE_ATTENTION);

                    }

                    @Override
                    public void onErr(String errMsg) {
                        mainView.showTopMsg(errMsg);
                    }
                });
    }

    @Subscribe
    public void onReplySomeBody(OnChatRoomReply event) {
        // The nick travels in msg.obj, and the input is filled later in handleMsg on the handler's
        // thread.
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_REPLY_MSG;
        msg.obj = event.getNick();
        handler.sendMessage(msg);
    }

    @Subscribe
    public void onCameraSwitch(OnBackCamera event) {
        // Only the back camera allows the flashlight. The light is switched off on every camera
        // change, and the handler resets the icon afterwards.
        isCanSwitchLight = !event.isFront();
        roomPresenter.flashLightStatusOff();
        if (isCanSwitchLight) {
            KKYUtil.log("当前为后置摄像头");
        } else {
            KKYUtil.log("当前为前置摄像头");
        }
        handler.sendEmptyMessage(HANDLE_FLASHLIGHT_STATE_REFRESH);
    }

    private RoomShareMenus shareOptionBoard;

    @Override
    protected void goRank() {
        // The rank entry opens the goods popup.
        showPopwindow();
    }

    @Override
    protected void openShareMenus() {
        super.openShareMenus();
        // The share dialog is created once, made screen-wide and reused, with mRoom passed on each
        // show.
        if (shareOptionBoard == null) {
            shareOptionBoard = new RoomShareMenus(getContext());
            shareOptionBoard.getWindow().getAttributes().width = (int) KKYApp.screenWidth;
        }
        shareOptionBoard.show(mRoom);
    }

    @Override
    public void FlyWordsSwitchOn() {
        isFlyWordMsg = true;
        mInput.setHint(flyHint);
    }

    @Override
    public void FlyWordsSwitchOff() {
        isFlyWordMsg = false;
        mInput.setHint(commonHint);
    }

    private CommonMsg commonMsg = new CommonMsg();

    @Override
    protected void onSendCommonMsg(String msg) {
        hideSoftInput(mInput);
        // The key is per host. For example, a stored expiry of 1000 with a current time of 2000
        // counts as expired: the entry is removed and sending goes ahead. An expiry later than now
        // shows the mute notice instead. -1 means no entry, so nothing is removed.
        muteExpireAt = sp.getLong("kky_mute_expire_at" + CurLiveInfo.getHostID(), -1);
        if (muteExpireAt < System.currentTimeMillis()) {
            if (muteExpireAt != -1)
                sp.edit().remove("kky_mute_expire_at" + CurLiveInfo.getHostID()).commit();

            // An empty message returns before the input is cleared.
            if (TextUtils.isEmpty(msg))
                return;
            if (mMsgSender == null) {
                mMsgSender = new MsgSender();
                mMsgSender.setUid(MySelfInfo.getInstance().getId());
                mMsgSender.setAvatar(MySelfInfo.getInstance().getAvatar());
                mMsgSender.setNickname(MySelfInfo.getInstance().getNickName());
                mMsgSender.setLvl(MySelfInfo.getInstance().getLvl());
            }
            if (isFlyWordMsg) {
                // A fresh CommonMsg of type "1" is built for each bullet word because the async
                // HTTP callback keeps a reference to it. Plain text reuses the shared commonMsg
                // with type "0". The bullet path returns here, and requestSendFlyWord clears the
                // input.
                CommonMsg word = new CommonMsg();
                word.setType("1");
                word.setFuser(mMsgSender);
                word.setMsg(msg);
                requestSendFlyWord(word);
                return;
            }
            commonMsg.setFuser(mMsgSender);
            commonMsg.setType("0");
            commonMsg.setMsg(msg);
            TIMMessage timMessage = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(gson.toJson(commonMsg));
            // A nonzero result from addElement means the element was not added; the method returns
            // without sending and keeps the typed text.
            if (timMessage.addElement(elem) != 0) {
                return;
            }
            roomPresenter.sendGroupText(timMessage);
        } else
            mainView.showTopMsg(getContext().getString(R.string.room_mute_msg));
        mInput.setText("");
    }

    public void requestSendFlyWord(final CommonMsg word) {
        OKHttpParam param=OKHttpParam.builder(false);
        param.put("liveid",roomInfo.getLiveid());
        // The input is cleared before the request finishes. The bullet word is broadcast to the
        // group only after the server accepts the send_fly_word call, and on error a top message
        // is shown if mainView is still set.
        mInput.setText("");
        OKHttp.post("http://live.example/?svc=gift&cmd=send_fly_word", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                OKHttpResponseModel m = (OKHttpResponseModel) model;
                KKYUtil.log("发送弹幕结果：" + m.getResponseStr());
                broadCastFlyWords(word);
            }

            @Override
            public void onErr(String errMsg) {
                if (mainView != null)
                    mainView.showTopMsg(errMsg);
            }
        });
    }

    private void broadCastFlyWords(CommonMsg word){
        TIMMessage timMessage = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(gson.toJson(word));
        // Same wrapping as the plain-text path: the word is sent as JSON in a single text element,
        // and nothing is sent if the element cannot be added.
        if (timMessage.addElement(elem) != 0) {
            return;
        }
        roomPresenter.sendGroupText(timMessage);
    }

    @Override
    protected void openMsgBoard() {
        super.openMsgBoard();
        if (mRoom != null)
            mRoom.showC2CListWin();
    }

    @Subscribe
    public void onSendMsgFail(SendMsgFailEvent failEvent) {
        if (mainView != null)
            mainView.showTopMsg(failEvent.getErr());
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The send button stays enabled only while the input holds text, and setEnabled(true) is
        // called only when the state actually changes.
        if (TextUtils.isEmpty(s)) {
            sendMsgBtn.setEnabled(false);
        } else if (!sendMsgBtn.isEnabled()){
            sendMsgBtn.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void dismiss() {
        // Pending reply, hide and flashlight messages are dropped before dismissing, so none of
        // them run against the window after it closes.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
        framesAnimView=null;
    }

    private TextView text_view;
    private ImageView img_view;
    private StoreEntity storeEntity;
    /**
     * Builds a new PopupWindow on each call and points img_view, text_view, the list and a new
     * adapter at it. It then requests the store header and the current page of goods, whose
     * callbacks write into those fields. Being focusable, the popup takes touch and back-key
     * input.
     */
    private void showPopwindow() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.live_popwindow_layout, null);
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);

        // 设置popWindow的显示和消失动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 在底部显示
        window.showAtLocation((View) findViewById(R.id.main_room_window_bottom_bar_opera_menus),
                Gravity.BOTTOM, 0, 0);

        img_view = (ImageView) view.findViewById(R.id.img_view);
        text_view = (TextView) view.findViewById(R.id.text_view);
        home_pull_refresh_list = (PullToRefreshGridView) view.findViewById(R.id.home_pull_refresh_list);
        gridview = home_pull_refresh_list.getRefreshableView();
        adapter = new Adapter_Pro(getContext());
        gridview.setAdapter(adapter);
        getStoreData();
        getAllGoods();
        // BOTH turns on pull-down refresh and pull-up load-more; the listener below maps them to
        // page 1 and the next page.
        home_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);

        home_pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                m_CurrentPage = 1;
                getAllGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                m_CurrentPage++;
                getAllGoods();
            }
        });

        // 监听window消失事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }



    private void getStoreData() {
        if (param == null)
            param = OKHttpParam.builder();
        // The store is looked up by the room's refer id.
        param.put("c", CurLiveInfo.referInfo.getRefer_id());
        param.put("hy", "hb10001");

        OKHttp.post("http://live.example/?svc=convert&cmd=company_by_id", param.jsonParam(), TAG, new OKHttpUIHandler(StoreModel.class) {
            @Override
            public void onSuccess(Object model) {
                // A null anywhere along the model chain is caught and printed, so the header stays
                // as it was.
                try {
                    StoreModel m = (StoreModel) model;
                    storeEntity = m.getData();
                    convertView();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
                if (storeEntity == null) {
                }
            }
        });
    }

    private void getAllGoods() {
        if (param == null)
            param = OKHttpParam.builder();
        param.put("c", CurLiveInfo.referInfo.getRefer_id());
        param.put("hy", "hb10001");
        // The page index and a page size of 10 are added to the shared param before each request.
        param.put("pageIndex", m_CurrentPage);
        param.put("pageSize", 10);
        L.e(CurLiveInfo.referInfo.getRefer_id()+"<<<");
        L.e(m_CurrentPage+"currentpage");
        OKHttp.post("http://live.example/?svc=convert&cmd=good_list", param.jsonParam(), TAG, new OKHttpUIHandler(ProModel.class) {
            @Override
            public void onSuccess(Object model) {
                try {
                    // The refresh spinner is stopped first, so it stops even when the data below
                    // turns out to be null.
                    home_pull_refresh_list.onRefreshComplete();
                    ProModel m = (ProModel) model;
                    List<ProEntity> list = m.getData().getRecordList();
                    // Page 1 replaces the whole list, and any later page is appended to it.
                    if (m_CurrentPage == 1) {
                        adapter.replaceAll(list);
                    } else {
                        adapter.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                home_pull_refresh_list.onRefreshComplete();
                // This rolls the page back after a failed load. For example, if a pull-up moved
                // the page from 2 to 3 and the request fails, it goes back to 2, so the next
                // pull-up asks for 3 again. Page 1 is never lowered.
                if (m_CurrentPage > 1)
                    m_CurrentPage--;
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
            }
        });
    }

    private void convertView() {
        // The header is filled only once the store data has arrived; the views come from the
        // latest showPopwindow call.
        if (storeEntity != null) {
            text_view.setText(storeEntity.getCompname());
            ImageUtils.loadimg(img_view,storeEntity.getComplogo());
        }
    }
}
