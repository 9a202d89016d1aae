package com.privavio.app.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.huobao.zhangying.R;
import com.privavio.app.model.response.LoginMode;
import com.privavio.app.model.response.UserCenterMode;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.server.BackEnd;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The network rules every job rests on, against the back-end stand-in: OKHttpUIHandler's success
 * and refusal branches (with the session cookie a sign-in leaves) and an app/act call through Http.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OKHttpTest {
    private static final String LOGIN = "https://app.example/?svc=account&cmd=login_with_password";
    private static BackEnd backEnd;
    private Application app;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        backEnd = BackEnd.start(0);
        System.setProperty("kky.server", backEnd.url());
    }

    @AfterClass
    public static void stopBackEnd() {
        System.clearProperty("kky.server");
        backEnd.stop();
    }

    @Before
    public void setUp() {
        backEnd.reset();
        app = RuntimeEnvironment.getApplication();
        OKHttp.init(app);
    }

    /** Idles the paused main looper until the answer has reached its callback. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null) {
            if (System.currentTimeMillis() > end) fail("no answer");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return answer.get();
    }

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
    public void signedInAnswersAreParsedIntoTheirModels() throws Exception {
        OKHttpParam login = OKHttpParam.builder();
        login.put("phone", "8613800138000");
        login.put("password", "123456");
        AtomicReference<Object> answer = new AtomicReference<>();
        OKHttp.post(LOGIN, login.jsonParam(), "test", handler(LoginMode.class, answer));
        LoginMode signedIn = (LoginMode) await(answer);
        assertEquals("sig-10001", signedIn.getData().getSig());
        assertEquals("10001", signedIn.getData().getUserinfo().getUid());
        assertTrue(signedIn.getResponseStr().contains("\"errorCode\":\"0\""));

        // the session cookie of the sign-in names the user to the next call
        answer.set(null);
        OKHttp.post("https://app-server.example/?svc=user&cmd=get_my_info", OKHttpParam.builder().jsonParam(), "test",
                handler(UserCenterMode.class, answer));
        UserCenterMode center = (UserCenterMode) await(answer);
        assertEquals("小美", center.getData().getInfo().getNickname());
        assertEquals("2", center.getData().getInfo().getFansnum());
    }

    @Test
    public void refusedAnswerShowsTheMessageOfItsErrorCode() throws Exception {
        OKHttpParam login = OKHttpParam.builder();
        login.put("phone", "8613800138000");
        login.put("password", "wrong");
        final AtomicReference<String> message = new AtomicReference<>();
        final AtomicReference<String> code = new AtomicReference<>();
        OKHttp.post(LOGIN, login.jsonParam(), "test", new OKHttpUIHandler<LoginMode>(LoginMode.class) {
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
        assertEquals(app.getString(R.string.code_10003), await(message));
        assertEquals("10003", await(code));
    }

    @Test
    public void storeCallAnswersItsListener() throws Exception {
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
        Http.getInstant().sendRequest(app, false, HttpUtil.getParams("app", "default", "act", "sybanber"), listener);
        assertEquals("新品发布会直播",
                JSON.parseObject(await(result)).getJSONArray("retval").getJSONObject(0).getString("ad_name"));

        // an answer the server refuses reaches onHttpError
        Http.getInstant().sendRequest(app, false, HttpUtil.getParams("app", "no_such", "act", "call"), listener);
        assertTrue(await(error).contains("no_such"));
    }
}
