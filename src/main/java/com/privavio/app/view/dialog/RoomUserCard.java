/*
 * A dialog that shows a live-room member's profile card and offers follow, private message, reply,
 * home page, and report or manage actions. show(RoomCard) first fills the views and the per-user
 * state (uid, nick, follow and admin flags) through refreshWindow, then displays the card.
 * dismiss() drops the parent and resets that state, so the card must be shown again with fresh
 * data before its actions make sense. Clicks go through onClick to methods that post to the server
 * with OKHttp, start other screens or post EventBus events. Manage choices come back from
 * RoomManageMenus through the OnUserManageWinListener methods, and report confirmation comes back
 * through onOk.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.api.OnDialogClickListener;
import com.privavio.app.api.listener.OnUserManageWinListener;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.MsgSender;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.card.RoomCard;
import com.privavio.app.model.card.RoomCardInfo;
import com.privavio.app.model.event.OnChatRoomReply;
import com.privavio.app.model.event.OnRefreshFollowCount;
import com.privavio.app.model.response.AdminModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.C2CChat;
import com.privavio.app.view.RoomManagers;
import com.privavio.app.view.UserHome;
import com.privavio.app.view.custom.FrescoImageView;

import de.greenrobot.event.EventBus;

public class RoomUserCard extends Dialog implements View.OnClickListener,
        OnUserManageWinListener, OnDialogClickListener {
    public static final String TAG = "RoomUserCard";

    /**
     * 房间成员头像查看对话框
     */
    //用户信息的标题字段
    private String reportTitle,//举报的标题
            manageTitle,//管理的标题
            ticketsLabel,//赠送给主播印票数量的一个字段标签
            costLabel,//当前用户消费数量的一个字段标签
            followTitle,//当前关注的文字标签
            unFollowTitle,//当前已関注的文字标签
            fansLabel,//粉丝的文字标签
            chatTitle,//私聊信息的标题文字标签
            replyTitle,//回复用户信息的文字标签
            homeTitle;//当前用户主页的文字标签
    /**
     * Created once on the first manage click and reused for every later card.
     */
    private RoomManageMenus manageMenus;//管理或者举报等菜单
    /**
     * True when the viewer has no id status 1 but the server's myinfo marks them as a room admin.
     * Together with id status 1, it decides in onClick whether the manage menu or the report
     * dialog opens.
     */
    private boolean isAdmin = false;//当前登录用户是否是房间管理员的标识
    private InteractiveDialog reportDlg;
    private OKHttpParam reportParam;//请求服务器参数

    /**
     * Package-private so MuteHandler can reach it. It is nulled on dismiss, and every broadcast
     * checks it for null, so replies that arrive after the card closes broadcast nothing.
     */
    LiveRoomWin parent;
    private Alert reportTip;
    //用户头像查看页设计的控件
    private FrescoImageView mAvatar,//头像视图
                            lvIconView;//等级图标
    private ImageView sexIconView;//性别图标视图
    private TextView idView,//用户ID
            nickTv,//用户昵称
            introTv,//个人宣言
            attentionNum,//关注数量
            fansNum,//当前粉丝数
            costValue,//消费的星钻数量
            manageBtn,//管理或者举报
            dotValue;
    private Button msgBtn,//发送消息
                    attentionBtn,//关注
                    replyBtn,//回复
                    goHomeBtn;//进入个人主页

    private View bottomBar;//底部需要隐藏的选择栏

    //用户基本信息
    private String uid,
                   avatar,
                   nick,
                   blockState;
    //被查看用户是否是管理员的标识
    private boolean isAdminCard = false;
    /**
     * Derived from relationship "1" or "2" and flipped after each successful follow or unfollow,
     * so it picks which URL the next click uses.
     */
    private boolean isAttention = false;

    private OKHttpParam shutParam,attentionParam;

    /**
     * Set to false while an admin add or cancel request is in flight. This stops a second toggle
     * from being sent before isAdminCard has flipped.
     */
    private boolean canOpenMenus = true;

    public RoomUserCard(Context context) {
        super(context, R.style.shareBoardDialog);
        init(context);
    }

    /**
     * Binds every view once. The dialog is reused, so per-user content is written later in
     * refreshWindow rather than here.
     */
    private void init(Context context) {
        setContentView(R.layout.main_room_user_card_win);//设置加载页面的内容视图
        initString(context);//初始用户信息标题相关的信息
        // A click on the root layout is routed to onClick, which dismisses the card, so a tap
        // outside the content closes it.
        findViewById(R.id.main_room_user_card_win).setOnClickListener(this);

        //设置相关的视图的响应
        manageBtn = (TextView) findViewById(R.id.main_room_card_win_manage_user_btn);
        manageBtn.setOnClickListener(this);
        findViewById(R.id.main_room_card_win_close_btn).setOnClickListener(this);

        mAvatar = (FrescoImageView) findViewById(R.id.main_room_card_win_head_view);
        nickTv = (TextView) findViewById(R.id.main_room_card_user_nick);
        sexIconView = (ImageView) findViewById(R.id.user_sex_icon_view);
        lvIconView = (FrescoImageView) findViewById(R.id.user_lvl_icon_view);
        idView = (TextView) findViewById(R.id.main_room_card_user_id_view);
        introTv = (TextView) findViewById(R.id.main_room_card_user_intro);

        attentionNum = (TextView) findViewById(R.id.user_attention_num);
        fansNum = (TextView) findViewById(R.id.user_fans_num);
        dotValue = (TextView) findViewById(R.id.user_dot_value);
        costValue = (TextView) findViewById(R.id.user_cost_value);

        //底部消息发送等相关动作视图的一些响应处理
        bottomBar = findViewById(R.id.main_room_user_card_bottom_bar);
        msgBtn = (Button) findViewById(R.id.user_msg_btn);
        msgBtn.setOnClickListener(this);

        attentionBtn = (Button) findViewById(R.id.user_attention_btn);
        attentionBtn.setOnClickListener(this);

        replyBtn = (Button) findViewById(R.id.user_reply_msg);
        replyBtn.setOnClickListener(this);

        goHomeBtn = (Button) findViewById(R.id.go_user_home_btn);
        goHomeBtn.setOnClickListener(this);
    }

    /**
     * 初始用户信息相关的数据字段
     *
     * @param context
     */
    private void initString(Context context) {
        reportTitle = context.getString(R.string.ui_room_menus_report);
        manageTitle = context.getString(R.string.ui_room_menus_manage);
        ticketsLabel = context.getString(R.string.ui_room_card_tickets_label);
        costLabel = context.getString(R.string.ui_room_card_cost_label);
        followTitle = context.getString(R.string.ui_room_card_follow_label);
        unFollowTitle = context.getString(R.string.ui_room_card_followed_title);
        fansLabel = context.getString(R.string.ui_room_card_fans_label);

        chatTitle = context.getString(R.string.ui_room_card_msg_title);
        replyTitle = context.getString(R.string.ui_room_card_reply_title);
        homeTitle = context.getString(R.string.ui_room_card_home_title);
    }

    /**
     * 重新刷新信息视窗的内容
     *
     * @param content
     */
    private void refreshWindow(RoomCard content) {
        // Copies the card's data into fields and views and recomputes every per-user flag. The
        // same instance is shown for different users, so any value left unset here would carry
        // over from the last user.
        RoomCardInfo cardInfo = content.getInfo();

        boolean isSelf = MySelfInfo.getInstance().getId()
                .equals(cardInfo.getUid());//判断是否是自己

        uid = cardInfo.getUid();
        nick = cardInfo.getNickname();
        avatar = cardInfo.getAvatar();
        // The raw block value is kept so onMsg can pass it on to the chat screen.
        blockState = content.getMyinfo().getBlock();
        boolean blockSign = "1".equals(blockState);

        String attention = content.getMyinfo().getRelationship();//是否関注该用户
        String personalAdmin = content.getMyinfo().getIsadmin();//是否是管理员

        // For example, relationship "2" sets isAttention to true, while "0", null or any other
        // value sets it to false.
        if ("1".equals(attention) || "2".equals(attention))//判断是否被关注(互相关注和已关注)
            isAttention = true;
        else
            isAttention = false;

        //如果是自己,设置不可见，否则可见，设置列表标题
        if (!isSelf) {
            manageBtn.setVisibility(View.VISIBLE);
            // Reset on each refresh because the dialog instance is reused across users.
            isAdmin = false;
            manageBtn.setText(reportTitle);
            if (MySelfInfo.getInstance().getIdStatus() == 1) {//判断是否存在管理权
                isAdminCard = "1".equals(cardInfo.getIsadmin());
                if (isAdminCard) {
                    KKYUtil.log("被查看者是管理员");
                }
                manageBtn.setText(manageTitle);
            } else {
                if (personalAdmin != null && !"".equals(personalAdmin) && "1".equals(personalAdmin)) {
                    isAdmin = true;
                    manageBtn.setText(manageTitle);
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout for one's own
            // card.
            manageBtn.setVisibility(View.INVISIBLE);
        }

        //加载用户的相关信息
        mAvatar.setImageURI(Uri.parse(cardInfo.getAvatar()));
        nickTv.setText(nick);
        if ("1".equals(cardInfo.getSex()))
            sexIconView.setImageResource(R.mipmap.user_sex_icon_male);
        else
            sexIconView.setImageResource(R.mipmap.user_sex_icon_female);
        if (!"".equals(cardInfo.getLvl()))
            lvIconView.setImageURI(Uri.parse("asset:///lvIcons/" + cardInfo.getLvl() + ".png"));
        idView.setText("ID:" + cardInfo.getUid());
        introTv.setText(cardInfo.getIntro());

        dotValue.setText(cardInfo.getTotal_income());
        costValue.setText(cardInfo.getSpend());
        attentionNum.setText(cardInfo.getFollownum());
        fansNum.setText(cardInfo.getFansnum());

        //如果是本人，隐藏底部相应信息菜单
        if (isSelf) {
            bottomBar.setVisibility(View.GONE);
        } else {

            // The bar may have been hidden by a previous card showing the viewer's own profile.
            if (bottomBar.getVisibility() != View.VISIBLE)
                bottomBar.setVisibility(View.VISIBLE);
            if (isAttention) {
                attentionBtn.setText(unFollowTitle);
            } else {
                attentionBtn.setText(followTitle);
            }
        }

    }

    public void setParent(LiveRoomWin parent) {
        this.parent = parent;
    }

    /**
     * The refresh must run before super.show() so the card never appears with the previous user's
     * data.
     */
    public void show(RoomCard content) {
        refreshWindow(content);
        super.show();
    }

    /**
     * The peer's uid serves as both the conversation id and the user id. Nick, avatar and block
     * state come from the last refreshWindow.
     */
    public void onMsg(String uid) {
        Intent i = new Intent(getContext(), C2CChat.class);
        //会话ID直接使用对方UID
        i.putExtra("extra_conversation_id", uid);
        i.putExtra("extra_user_id", uid);
        i.putExtra("extra_user_nick_name", nick);
        i.putExtra("extra_user_avatar", avatar);
        i.putExtra("extra_block_sign", blockState);
        getContext().startActivity(i);
    }

    /**
     * Builds the confirmation dialog on first use, with this card as its listener, so confirming
     * lands in onOk and then submitReport.
     */
    private void report() {
        if (reportDlg == null) {
            reportDlg = new InteractiveDialog(getContext());
            reportDlg.setTitle(getContext().getString(R.string.ui_room_report_title));
            reportDlg.setSummary(getContext().getString(R.string.ui_room_report_content));
            reportDlg.setOkTitle(getContext().getString(R.string.ui_room_menus_report));
            reportDlg.setCancelTitle(getContext().getString(R.string.list_menus_cancel));
            reportDlg.setOnDialogClickListener(this);
        }
        reportDlg.show();
    }

    @Override
    public void onOk() {
        submitReport();
    }

    @Override
    public void onCancel() {

    }

    /**
     * Does nothing when uid is null or empty, as it is after reset. Otherwise it posts the viewed
     * uid as tid. The success alert is built once and reused.
     */
    private void submitReport() {
        //向服务器提交举报数据
        if (uid == null || "".equals(uid))
            return;
        if (reportParam == null) {
            reportParam = OKHttpParam.builder();
        }
        reportParam.put("tid", uid);
        OKHttp.post("http://api.example/?svc=user&cmd=report", reportParam.jsonParam(),
                TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
                    @Override
                    public void onSuccess(Object model) {
                        if (reportTip == null) {
                            reportTip = new Alert(getContext());
                            reportTip.setMsg(getContext().getString(R.string.room_report_success));
                            reportTip.setOnClickListener(null);
                        }
                        reportTip.show();
                    }

                    @Override
                    public void onErr(String errMsg) {
                        KKYUtil.log("举报失败：" + errMsg);
                    }
                });

    }

    /**
     * On first use the menu's window attributes get the screen width as their width. isAdminCard
     * is passed on each call so the menu reflects the viewed user's current admin state.
     */
    private void showManageOptions() {
        //展现管理选项
        if (manageMenus == null) {
            manageMenus = new RoomManageMenus(getContext());
            Window menuWin = manageMenus.getWindow();
            WindowManager.LayoutParams param = menuWin.getAttributes();
            param.width = (int) KKYApp.getInstance().screenWidth;
            manageMenus.addOnUserManageListener(this);
        }
        manageMenus.show(isAdminCard);
    }

    /**
     * The URL follows the current state. If isAttention is true it cancels the follow, otherwise
     * it adds one. The button is disabled until the reply arrives so repeated taps cannot send
     * overlapping requests, and both callbacks re-enable it.
     */
    private void attentionOpera() {
        KKYUtil.log(TAG, "当前关注状态：" + isAttention);
        if (attentionParam == null) {
            attentionParam = OKHttpParam.builder();
        }
        attentionParam.put("uid", uid);
        String url = null;
        if (isAttention) {//已関注该用户
            url = "http://api.example/?svc=user&cmd=cancel_follow";
        } else {
            url = "http://api.example/?svc=user&cmd=add_follow";
        }
        attentionBtn.setEnabled(false);
        OKHttp.post(url, attentionParam.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                KKYUtil.log("关注状态操作成功!");
                attentionBtn.setEnabled(true);
                if (isAttention) {//取消関注
                    // Posting false after an unfollow and true after a follow lets subscribers
                    // adjust their follow counts.
                    EventBus.getDefault().post(new OnRefreshFollowCount(false));
                    attentionBtn.setText(followTitle);
                } else {
                    EventBus.getDefault().post(new OnRefreshFollowCount(true));
                    // Only following the current room host triggers a room broadcast; following
                    // anyone else just updates the count.
                    if (CurLiveInfo.getHostID().equals(uid) && parent != null) {
                        parent.broadcastAttention();
                    }
                    attentionBtn.setText(unFollowTitle);
                }
                // Flipped last because both branches above read the value from before the request.
                isAttention = !isAttention;
            }

            @Override
            public void onErr(String errMsg) {
                attentionBtn.setEnabled(true);
            }
        });
    }

    private void replySomeBody() {
        //dismiss()会清空uid，先保存
        String replyUid = uid;
        dismiss();
        EventBus.getDefault().post(new OnChatRoomReply(replyUid, nick));
    }

    /**
     * The uid is read into the intent before dismiss(), because dismiss runs reset, which nulls
     * uid.
     */
    private void userHome() {
        Intent homeIntent = new Intent(getContext(), UserHome.class);
        homeIntent.putExtra("extra_param_key_uid", uid);
        getContext().startActivity(homeIntent);
        dismiss();
    }

    /**
     * Clears uid and the admin flags and puts placeholder content in the views. nick, avatar,
     * blockState, isAttention and the button titles are left to be overwritten by the next
     * refreshWindow; replySomeBody relies on nick surviving.
     */
    private void reset() {
        isAdmin = false;
        isAdminCard = false;
        manageBtn.setText(reportTitle);

        uid = null;
        //加载用户的相关信息
        mAvatar.setImageURI(Uri.parse("res:///2130837617"));
        nickTv.setText("");
        lvIconView.setImageURI(Uri.parse("asset:///lvIcons/1.png"));
        idView.setText("ID:--");
        introTv.setText("");
        attentionNum.setText("0");
        fansNum.setText("0");
        costValue.setText("0");
        dotValue.setText("0");
    }

    @Override
    public void onReport() {
        manageMenus.dismiss();
        report();
    }

    @Override
    public void onAdminOpera() {
        OKHttpParam param = OKHttpParam.builder();
        param.put("uid", uid);
        String url = null;
        if (isAdminCard) {//判断是否是管理员
            url = "http://api.example/?svc=user&cmd=cancel_admin";
        } else {
            url = "http://api.example/?svc=user&cmd=add_admin";
        }
        canOpenMenus = false;
        OKHttp.post(url, param.jsonParam(), TAG, new OKHttpUIHandler(AdminModel.class) {
            @Override
            public void onSuccess(Object model) {
                AdminModel adminModel = (AdminModel) model;
                KKYUtil.log("管理操作结果" + adminModel.getResponseStr());
                if (isAdminCard) {//取消管理
                    KKYUtil.log("取消管理成功");
                } else {
                    KKYUtil.log("设置管理成功");
                }
                if (parent != null)
                    parent.broadcastAdmin(adminModel.getData().getTuser(), isAdminCard);

                isAdminCard = !isAdminCard;
                canOpenMenus = true;
            }

            @Override
            public void onErr(String errMsg) {
                canOpenMenus = true;
                KKYUtil.log("管理更改失败：" + errMsg);
            }
        });
    }

    @Override
    public void adminList() {
        //查看管理员列表信息
        if (MySelfInfo.getInstance().getIdStatus() == 1) {//只有是主播本人才有权限查看管理员列表
            Intent i = new Intent(getContext(), RoomManagers.class);
            i.putExtra("extra_param_room_id", CurLiveInfo.getHostID());
            getContext().startActivity(i);
        }
    }

    @Override
    public void onSpeakOpera() {
        MsgSender sender = new MsgSender();
        sender.setUid(uid);
        sender.setNickname(nick);
        if (parent != null) {
            parent.broadcastMute(sender);
        }
    }

    @Override
    public void dismiss() {
        parent = null;
        reset();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_room_user_card_win:
            case R.id.main_room_card_win_close_btn:
                dismiss();
                break;
            case R.id.main_room_card_win_manage_user_btn:
                // Together, these two checks return when uid is null or empty, which is the state
                // after reset.
                if (uid == null)
                    return;
                if (uid != null && "".equals(uid)) {
                    return;
                }
                //当前用户是房间创建者(主播)或者管理员
                if (MySelfInfo.getInstance().getIdStatus() == 1 || isAdmin) {
                    if (canOpenMenus)
                        showManageOptions();
                } else {//弹出举报窗口
                    report();

                }
                break;
            case R.id.user_attention_btn:
                attentionOpera();
                break;
            case R.id.user_msg_btn:
                onMsg(uid);
                break;
            case R.id.user_reply_msg:
                replySomeBody();
                break;
            case R.id.go_user_home_btn:
                userHome();
                break;
        }
    }

}
