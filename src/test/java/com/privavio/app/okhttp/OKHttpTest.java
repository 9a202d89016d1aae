/*
 * Exercises OKHttp.post with OKHttpUIHandler and Http.sendRequest against the back end that
 * AppTestCase starts. Each callback stores its result in an AtomicReference, and idleUntil runs
 * the main looper until it is filled. Covers a sign-in parsed into LoginMode and the session it
 * leaves being used by get_my_info. Also covers a wrong password reported through onCodeErr and
 * onErr, an HTTP error status ending in onErr, and a store call reaching both listener branches.
 */
package com.privavio.app.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.huobao.zhangying.R;
import com.privavio.app.AppTestCase;
import com.privavio.app.model.response.LoginMode;
import com.privavio.app.model.response.UserCenterMode;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.okhttp.param.OKHttpParam;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The network rules every job rests on, against the back-end stand-in: OKHttpUIHandler's success
 * and refusal branches (with the session cookie a sign-in leaves) and an app/act call through Http.
 */
public class OKHttpTest extends AppTestCase {
    /**
     * svc and cmd in the query select the account sign-in call.
     */
    private static final String LOGIN = "https://app.example/?svc=account&cmd=login_with_password";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the password differs between the right and wrong sign-ins.
     */
    private static OKHttpParam login(String password) {
        OKHttpParam param = OKHttpParam.builder();
        param.put("phone", "8613800138000");
        param.put("password", password);
        return param;
    }

    /**
     * Both outcomes go into one reference, a parsed model on success or a message String on error,
     * so a later cast fails if the wrong branch ran.
     */
    private static <T extends OKHttpResponseModel> OKHttpUIHandler<T> handler(Class<T> cls, final AtomicReference<Object> answer) {
        return new OKHttpUIHandler<T>(cls) {
            @Override
            public void onSuccess(Object data) {
                answer.set(data);
            }

            @Override
            public void onErr(String msg) {
                answer.set(msg);
            }
        };
    }

    @Test
    public void signedInAnswersAreParsedIntoTheirModels() {
        AtomicReference<Object> answer = new AtomicReference<>();
        OKHttp.post(LOGIN, login("123456").jsonParam(), "test", handler(LoginMode.class, answer));
        idleUntil(() -> answer.get() != null);
        LoginMode signedIn = (LoginMode) answer.get();
        assertEquals("sig-10001", signedIn.getData().getSig());
        assertEquals("10001", signedIn.getData().getUserinfo().getUid());
        // The model keeps the raw answer text alongside the parsed fields.
        assertTrue(signedIn.getResponseStr().contains("\"errorCode\":\"0\""));

        // the session cookie of the sign-in names the user to the next call
        answer.set(null);
        OKHttp.post("https://app-server.example/?svc=user&cmd=get_my_info", OKHttpParam.builder().jsonParam(), "test",
                handler(UserCenterMode.class, answer));
        idleUntil(() -> answer.get() != null);
        UserCenterMode center = (UserCenterMode) answer.get();
        assertEquals("小美", center.getData().getInfo().getNickname());
        assertEquals("2", center.getData().getInfo().getFansnum());
    }

    @Test
    public void refusedAnswerShowsTheMessageOfItsErrorCode() {
        final AtomicReference<String> message = new AtomicReference<>();
        final AtomicReference<String> code = new AtomicReference<>();
        // Overrides onCodeErr too, so the server's code and the shown message are both captured.
        OKHttp.post(LOGIN, login("wrong").jsonParam(), "test", new OKHttpUIHandler<LoginMode>(LoginMode.class) {
            @Override
            public void onSuccess(Object data) {
                fail("signed in with a wrong password");
            }

            @Override
            public void onErr(String msg) {
                message.set(msg);
            }

            @Override
            public void onCodeErr(String errorCode, String codeMsg) {
                code.set(errorCode);
            }
        });
        // The wait ends on onCodeErr, so the message assertion expects onErr to have run no later
        // than that.
        idleUntil(() -> code.get() != null);
        // The message shown is the app's string resource for code 10003.
        assertEquals(app.getString(R.string.code_10003), message.get());
        assertEquals("10003", code.get());

        // a call the server refuses with an HTTP error status ends in onErr too
        AtomicReference<Object> answer = new AtomicReference<>();
        OKHttp.post("https://app.example/?svc=account&cmd=no_such_call", login("123456").jsonParam(), "test", handler(LoginMode.class, answer));
        idleUntil(() -> answer.get() != null);
        // An HTTP error status yields the fixed text "request failure!" rather than a
        // code-specific message.
        assertEquals("request failure!", answer.get());
    }

    @Test
    public void storeCallAnswersItsListener() {
        final AtomicReference<String> result = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        HttpListener listener = new HttpListener() {
            @Override
            public void onHttpSuccess(String answer) {
                result.set(answer);
            }

            @Override
            public void onHttpError(String answer) {
                error.set(answer);
            }
        };
        // The request is built from app and act pairs, here app=default and act=sybanber.
        Http.getInstant().sendRequest(app, false, HttpUtil.getParams("app", "default", "act", "sybanber"), listener);
        idleUntil(() -> result.get() != null);
        // The success answer is JSON whose retval array holds the ad entries; the first one's
        // ad_name is checked.
        assertEquals("新品发布会直播", JSON.parseObject(result.get()).getJSONArray("retval").getJSONObject(0).getString("ad_name"));

        // an answer the server refuses reaches onHttpError
        Http.getInstant().sendRequest(app, false, HttpUtil.getParams("app", "no_such", "act", "call"), listener);
        idleUntil(() -> error.get() != null);
        // The error answer carries text naming the unknown app.
        assertTrue(error.get().contains("no_such"));
    }
}
