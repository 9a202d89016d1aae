/*
 * Shows the balance and a list of top-up products loaded from the server, and pays for a chosen
 * product through WeChat. Buying takes two steps: the server creates an order for the coin amount,
 * then its fields are copied into a PayReq sent to the WeChat app. The payment outcome comes back
 * later as an EventBus event, so registration lasts from onCreate to onDestroy.
 */
package com.privavio.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.UserAccountProductListAdapter;
import com.privavio.app.config.HttpConfig;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.WXPayInfo;
import com.privavio.app.model.event.WeiXinPayEvent;
import com.privavio.app.model.list.UserAccountProductContent;
import com.privavio.app.model.response.UserAccountListMode;
import com.privavio.app.model.response.WXOrderModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.WindowLayout;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 我的账户：钻石余额与充值列表（微信支付）
 */
public class UserAccount extends UIBase implements View.OnClickListener {
    public static final String TAG = "UserAccount";
    /** 调用方传入的余额（long），没有时用 MySelfInfo 中的余额 */
    public static final String BALANCE_KEY = "extra_param_balance_key";

    private WindowLayout mainView;
    private UserAccountProductListAdapter mAdapter;
    /**
     * The adapter shares this list by reference, so it is cleared and refilled, never replaced.
     */
    private List<UserAccountProductContent> products = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account);
        EventBus.getDefault().register(this);
        mainView = (WindowLayout) findViewById(R.id.user_account_root_view);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        // An extra from the caller overrides the stored balance; the text is set only here.
        long balance = getIntent().getLongExtra(BALANCE_KEY, MySelfInfo.getInstance().getMoney());
        ((TextView) findViewById(R.id.account_balance_view)).setText(
                getString(R.string.ui_account_balance_label) + " " + balance + getString(R.string.diamond_unit));
        mAdapter = new UserAccountProductListAdapter(this, products);
        ((ListView) findViewById(R.id.account_product_list_view)).setAdapter(mAdapter);
        request();
    }

    private void request() {
        OKHttp.post(HttpConfig.API_ACCOUNT_GOODS, OKHttpParam.builder(false).jsonParam(), TAG,
                new OKHttpUIHandler(UserAccountListMode.class) {
                    @Override
                    public void onSuccess(Object model) {
                        UserAccountListMode m = (UserAccountListMode) model;
                        KKYUtil.log("充值列表数据：" + m.getResponseStr());
                        // Cleared before adding, so a repeated request does not duplicate items;
                        // if data or its weixin list is missing, the list ends up empty.
                        products.clear();
                        if (m.getData() != null && m.getData().getWeixin() != null) {
                            products.addAll(m.getData().getWeixin());
                        }
                        // Needed because the adapter's list was changed in place.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErr(String errMsg) {
                        mainView.showTopMsg(errMsg);
                    }
                });
    }

    /**
     * 购买（列表中的购买按钮）：微信支付，未安装微信时无法支付；先向服务器下单，再把支付请求交给微信
     */
    public void onOrder(UserAccountProductContent content) {
        KKYUtil.log(TAG, "充值：" + content.getCoin() + " / " + content.getMoney());
        // Checked before ordering, so no server order is made when WeChat is not installed.
        if (!KKYApp.mWeiXinAPI.isWXAppInstalled()) {
            mainView.showTopMsg(getString(R.string.login_wechat_not_install));
        } else {
            OKHttpParam param = OKHttpParam.builder(false);
            // Only the coin amount is posted; the money value is logged but not sent.
            param.put("coin", content.getCoin());
            OKHttp.post(HttpConfig.API_GET_WX_ORDER, param.jsonParam(), TAG, new OKHttpUIHandler(WXOrderModel.class) {
                @Override
                public void onSuccess(Object model) {
                    WXPayInfo info = ((WXOrderModel) model).getData();
                    PayReq req = new PayReq();
                    // Each field is copied unchanged from the server order, because WeChat checks
                    // the sign against these values.
                    req.appId = info.getAppid();
                    req.partnerId = info.getPartnerid();
                    req.prepayId = info.getPrepayid();
                    req.nonceStr = info.getNoncestr();
                    req.timeStamp = info.getTimestamp();
                    req.packageValue = info.getPackageValue();
                    req.sign = info.getSign();
                    // Hands off to the WeChat app; the outcome does not return here but arrives in
                    // onWeiXinPay.
                    KKYApp.mWeiXinAPI.sendReq(req);
                }

                @Override
                public void onErr(String errMsg) {
                    mainView.showTopMsg(errMsg);
                }
            });
        }
    }

    /**
     * 微信支付结果（WXPayEntryActivity 发出）
     */
    @Subscribe
    public void onWeiXinPay(WeiXinPayEvent event) {
        KKYUtil.log(TAG, "微信支付结果：" + event.getStateCode() + " " + event.getErrMsg());
        // Any state other than success or cancel is shown as a failure.
        if (event.getStateCode() == WeiXinPayEvent.PAY_SUCCESS) {
            mainView.showTopMsg(getString(R.string.ui_pay_success));
        } else if (event.getStateCode() == WeiXinPayEvent.PAY_CANCEL) {
            mainView.showTopMsg(getString(R.string.ui_pay_cancelled));
        } else {
            mainView.showTopMsg(getString(R.string.ui_pay_failed));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no payment event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_back_btn) {
            onBackPressed();
        }
    }
}
