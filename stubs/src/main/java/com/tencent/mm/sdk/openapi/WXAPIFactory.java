// Stand-in for the WeChat SDK: WeChat sign-in, share and pay are outside services that are not here, so
// the API answers as on a phone without WeChat: not installed, requests are not sent, and an answer
// handed to the app's WXEntryActivity is a cancelled sign-in. A test may mark WeChat installed
// (installed); then a complete pay request is sent and WeChat answers it, through the app's
// WXPayEntryActivity, as not paid (cancelled). Nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** Whether WeChat is on this phone: not by default. */
    public static boolean installed;
    private static final String PAY_ANSWER = "wx_pay_answer";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed || !(req instanceof PayReq) || !complete((PayReq) req)) {
                    return false;
                }
                // WeChat shows the payment, the user leaves it, and WeChat hands its answer back
                context.startActivity(new Intent().setClassName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(PAY_ANSWER, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = intent.getBooleanExtra(PAY_ANSWER, false) ? new PayResp() : new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static boolean complete(PayReq req) {
        for (String field : new String[]{req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp,
                req.packageValue}) {
            if (field == null || field.isEmpty()) return false;
        }
        return true;
    }
}
