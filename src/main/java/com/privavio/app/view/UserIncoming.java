/*
 * Shows the user's vote tickets and their cash value, opens the exchange and withdrawal-record
 * screens, and handles WeChat binding and red-packet withdrawal. onCreate registers with EventBus
 * and init fetches the income info. refreshView then derives money from tickets and ratio, and
 * only on a valid ratio wires the exchange and bind buttons. The bind button starts a WeChat auth
 * request, whose WeiXinEvent result is uploaded by requestBindWX, or, once bound, posts a
 * red-packet draw. The isRequestingWX and isDrawing flags make repeat taps do nothing while a
 * request is in flight, and OnTicketExchanged events keep the shown totals current.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.event.OnTicketExchanged;
import com.privavio.app.model.event.WeiXinEvent;
import com.privavio.app.model.response.DrawRedModel;
import com.privavio.app.model.response.UserIncomeInfo;
import com.privavio.app.model.response.UserIncomeModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.WindowLayout;
import com.tencent.bugly.imsdk.crashreport.CrashReport;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class UserIncoming extends UIBase implements View.OnClickListener {

    public static final String TAG = "UserIncoming";
    /**
     * Static, so it is shared by every instance; it is assigned from KKYApp in onCreate before any
     * button can reach bindToWX.
     */
    private static IWXAPI WXApi;
    private long tickets = 0;//我的票数
    /**
     * Divisor turning tickets into money; it falls back to 1 when the server value cannot be
     * parsed.
     */
    private int mRatio = 1;//票兑换钱的比例
    private boolean mBindWX = false;//是否已绑定微信
    private boolean isRequestingWX = false;//是否正在请求绑定微信
    private boolean isDrawing = false;//是否正在领取微信红包
    private TextView ticketsView, balanceTv;
    private Button exchangeBtn, bindToWXBtn;
    private UserIncomeInfo mInfo;
    private WindowLayout mainView;
    private OKHttpParam requestParam;
    private View operaView;
    /**
     * Integer result of tickets / mRatio, so remainders are dropped: 250 tickets at ratio 100 give
     * 2. drawRedPackage refuses to send a request while this is 0.
     */
    private long money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request so WeChat and exchange events reach this screen; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.user_incoming);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        findViewById(R.id.top_bar_draw_record_btn).setOnClickListener(this);
        WXApi = KKYApp.mWeiXinAPI;//获取微信API
        init();
    }

    private void init() {
        mainView = (WindowLayout) findViewById(R.id.root_view);
        ticketsView = (TextView) findViewById(R.id.dot_value);
        balanceTv = (TextView) findViewById(R.id.balance_value);
        operaView = findViewById(R.id.opera_box);

        exchangeBtn = (Button) findViewById(R.id.incoming_exchange_btn);
        bindToWXBtn = (Button) findViewById(R.id.incoming_bind_wx_btn);
        // Called after all views are found because the response callbacks write straight into
        // them.
        request();
    }

    /* 请求我的收益数据 */
    private void request() {
        // Built once and reused when the info is requested again.
        if (requestParam == null)
            requestParam = OKHttpParam.builder(false);
        String req = "https://live.example/?svc=user&cmd=get_money_info";
        OKHttp.post(req, requestParam.jsonParam(), TAG, new OKHttpUIHandler(UserIncomeModel.class) {
            @Override
            public void onSuccess(Object obj) {
                UserIncomeModel model = (UserIncomeModel) obj;
                KKYUtil.log("我的收益数据：" + model.getResponseStr());
                mInfo = model.getData();
                refreshView();
            }

            @Override
            public void onErr(String err) {
                mainView.showTopMsg(err);
            }
        });
    }

    public void refreshView() {
        // Nothing to render until a successful response has filled mInfo.
        if (mInfo == null) return;
        try {
            // On a bad vote string tickets keeps its previous value (0 on first load), and that
            // value is still displayed.
            tickets = Long.parseLong(mInfo.getVote());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ticketsView.setText("" + tickets);
        // A bad ratio returns early, so the balance, bind label, box visibility and button
        // listeners are left as they were.
        try {
            mRatio = Integer.parseInt(mInfo.getRatio());
        } catch (NumberFormatException e) {
            mRatio = 1;
            mainView.showTopMsg("ration is err");
            return;
        }
        // A zero ratio yields 0 instead of throwing ArithmeticException.
        money = mRatio != 0 ? tickets / mRatio : 0;
        balanceTv.setText("" + money);
        // Only the exact string "1" counts as bound; any other value, null included, means
        // unbound.
        mBindWX = "1".equals(mInfo.getBind());
        if (mBindWX) {
            KKYUtil.log("我的收益数据:已绑定过微信");
            bindToWXBtn.setText(getString(R.string.ui_income_money_label));
        } else {
            KKYUtil.log("我的收益数据:未绑定过微信");
            bindToWXBtn.setText(getString(R.string.ui_income_bind_label));
        }
        // The buttons become visible and clickable only here, after income data exists.
        operaView.setVisibility(View.VISIBLE);
        exchangeBtn.setOnClickListener(this);
        bindToWXBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
            case R.id.top_bar_draw_record_btn:
                records();
                break;
            case R.id.incoming_exchange_btn:
                exchange();
                break;
            case R.id.incoming_bind_wx_btn:
                bindToWX();
                break;
        }
    }

    /* 打开提现记录 */
    private void records() {
        Intent record = new Intent(this, DrawRecord.class);
        startActivity(record);
    }

    /* 打开兑换界面 */
    private void exchange() {
        try {
            Intent exchange = new Intent(this, Exchange.class);
            // Passes the current ticket count as a long extra.
            exchange.putExtra("current_tickets", tickets);
            startActivity(exchange);
        } catch (NumberFormatException e) {
            CrashReport.postCatchedException(e);
        }
    }

    /* 绑定或领取微信红包 */
    private void bindToWX() {
        // Once bound, a tap draws a red packet instead, and is ignored while a draw is still
        // pending.
        if (mBindWX) {
            if (!isDrawing) {
                drawRedPackage();
            }
            return;
        }
        // An auth request is already pending; the tap is ignored.
        if (isRequestingWX) return;

        if (!WXApi.isWXAppInstalled()) {
            mainView.showTopMsg(getString(R.string.login_wechat_not_install));
        } else {
            // The progress indicator shown here is cleared by onDone on each outcome path of
            // onWeiXinLogin and requestBindWX.
            showDoing(TAG, false);
            isRequestingWX = true;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = System.currentTimeMillis() + "";
            WXApi.sendReq(req);
        }
    }

    @Subscribe
    public void onWeiXinLogin(WeiXinEvent event) {
        // Code 2 carries the unionId to bind; -1 shows a login failure, and any other code just
        // clears the pending state.
        if (event.getCode() == 2) {
            requestBindWX(event.getUnionId());
        } else {
            if (event.getCode() == -1) {
                mainView.showTopMsg(getString(R.string.login_failed));
            }
            isRequestingWX = false;
            onDone();
        }
    }

    /* 微信登录成功后上传unionId绑定帐号 */
    private final void requestBindWX(String unionId) {
        // A null or empty unionId is rejected locally, resetting the flag and progress so the user
        // can retry.
        if (unionId == null || "".equals(unionId)) {
            mainView.showTopMsg("The unionId is invalid");
            isRequestingWX = false;
            onDone();
            return;
        }
        OKHttpParam param = OKHttpParam.builder(false);
        param.put("unionid", unionId);
        String req = "https://live.example/?svc=wechat_redpack&cmd=bind";
        OKHttp.post(req, param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                // The bound state and label are updated locally without fetching the income info
                // again.
                mBindWX = true;
                bindToWXBtn.setText(getString(R.string.ui_income_money_label));
                isRequestingWX = false;
                onDone();
            }

            @Override
            public void onErr(String err) {
                mainView.showTopMsg(err);
                isRequestingWX = false;
                onDone();
            }
        });
    }

    /* 领取微信红包 */
    private final void drawRedPackage() {
        // A zero balance, including when tickets are fewer than the ratio, shows a not-enough
        // message and sends nothing.
        if (money == 0) {
            mainView.showTopMsg(getString(R.string.ui_income_balance_not_enough));
            return;
        }
        // Set before posting so further taps are ignored until one of the callbacks resets it.
        isDrawing = true;
        OKHttpParam param = OKHttpParam.builder(false);
        String req = "https://live.example/?svc=wechat_redpack&cmd=send";
        OKHttp.post(req, param.jsonParam(), TAG, new OKHttpUIHandler(DrawRedModel.class) {
            @Override
            public void onSuccess(Object model) {
                isDrawing = false;
                DrawRedModel response = (DrawRedModel) model;
                try {
                    // The server returns the remaining votes; the total-flagged OnTicketExchanged
                    // event makes OnVoteExchange here set tickets and recompute money, and
                    // notifies other subscribers.
                    tickets = Long.parseLong(response.getData().getVote());
                    balanceTv.setText("" + money);
                    EventBus.getDefault().post(new OnTicketExchanged(true, tickets));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCodeErr(String code, String err) {
                isDrawing = false;
                // Code 21005 shows an alert with the WeChat public account name appended, which
                // needs mInfo to be loaded.
                if ("21005".equals(code)) {
                    if (mInfo != null)
                        alert(getString(R.string.code_21005) + mInfo.getWechat_public(), null);
                } else {
                    mainView.showTopMsg(err);
                }
            }

            @Override
            public void onErr(String err) {
                // Only the flag is cleared here; no message is shown.
                isDrawing = false;
            }
        });
    }

    @Subscribe
    public void OnVoteExchange(OnTicketExchanged event) {
        if (mInfo != null) {
            // A total event replaces the count, any other subtracts it: 500 tickets minus an
            // exchange of 120 leaves 380, which at ratio 100 gives money 3.
            if (event.isTotal()) {
                tickets = event.getVote();
            } else {
                tickets -= event.getVote();
            }

            // Clamped so a larger deduction cannot leave a negative count.
            if (tickets < 0) {
                tickets = 0;
            }
            // Kept in sync so a later refreshView parses the same count.
            mInfo.setVote("" + tickets);
            // With a zero ratio neither money nor the views are updated.
            if (mRatio != 0) {
                money = tickets / mRatio;
                // EventBus delivers a plain @Subscribe event on the posting thread, so view
                // updates are posted to the main thread through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        balanceTv.setText("" + money);
                        ticketsView.setText("" + tickets);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity is torn down so no further events reach its views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
