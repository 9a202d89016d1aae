/*
 * Runs a phone-number registration screen: the user picks a country code, requests an SMS code,
 * types the code and a password, and submits. A one-second Timer ticks from creation and posts to
 * the inherited handler, and handleMsg only counts the request button down after a code request
 * succeeds. Text watchers and checkCanSubmit keep the clear icons and the two buttons enabled only
 * for input of acceptable length. A successful register response is stored in the MySelfInfo
 * singleton and cached, then chains an IM login, whose callback starts the AV SDK and opens Main.
 */
package com.privavio.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.LoginModeContent;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.response.LoginMode;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.push.MessageEvent;
import com.privavio.app.push.PushUtil;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.MEditText;
import com.privavio.app.view.custom.WindowLayout;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMUser;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import java.util.Timer;
import java.util.TimerTask;

public class UIRegister extends UIBase implements View.OnClickListener, TIMCallBack {

    /**
     * Message sent by the timer task once per second.
     */
    private static final int COUNT_DOWN_HANDLE = 1;
    /**
     * Message sent after a code request succeeds; it switches handleMsg from idle ticks to
     * counting down.
     */
    private static final int COUNT_DOWN_HANDLE_STATE = 2;

    public static final int REQUEST_PICK_COUNTRY_CODE = 3;
    public static final String TAG = "UIRegister";

    // Tencent IM / AV SDK identifiers
    private static final int SDK_APPID = 0;
    private static final int ACCOUNT_TYPE = 0;

    /**
     * Resolved once in init from a color resource and read by ClickSpan when it draws the terms
     * title.
     */
    private int termTitleColor = 0;
    private Timer timer;
    private TimerTask task;

    private TextView termsLinkView;
    private String termsLabel;
    private String termsTitle;

    private MEditText accountInput;
    private ImageButton cleanAccount;
    private MEditText pwdInput;
    private ImageButton cleanPwd;


    private Button requestCodeBtn;
    private MEditText codeInput;
    private Button submitBtn;
    private WindowLayout mainView;
    /**
     * Guards register() so a second tap while a request is pending sends nothing; both response
     * callbacks clear it.
     */
    private boolean isRequesting = false;
    /**
     * Seconds left before the code button is usable again; shown on the button during the
     * countdown and reset to 60 when it ends.
     */
    private int maxTime = 60;
    /**
     * True while no countdown is running; while false, the account watcher stops toggling the code
     * button so the countdown keeps it disabled.
     */
    private boolean isCountDownEnd = true;

    /**
     * Dialling code without the plus sign; the views show it with a prefixed "+".
     */
    private String countryCode = "";
    private TextView regionsView;
    private TextView countryCodeView;
    /**
     * Built on the first code request and then reused, with its keys overwritten on each request.
     */
    private OKHttpParam checkParam;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_register);
        init();
    }

    private final void init() {
        mainView = findViewById(R.id.register_root_view);
        mainView.setOnClickListener(this);

        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);

        findViewById(R.id.pick_country_link).setOnClickListener(this);

        regionsView = findViewById(R.id.country_name);
        regionsView.setText(getString(R.string.default_country_name));

        countryCodeView = findViewById(R.id.country_code);
        countryCode = getString(R.string.default_region_code);
        countryCodeView.setText("+" + countryCode);


        accountInput = findViewById(R.id.register_account_input);
        accountInput.addTextChangedListener(new InputTextWatcher(R.id.register_account_input));
        cleanAccount = findViewById(R.id.phone_number_input_clean_btn);
        cleanAccount.setOnClickListener(this);

        codeInput = findViewById(R.id.code_input);
        codeInput.addTextChangedListener(new InputTextWatcher(R.id.code_input));
        requestCodeBtn = findViewById(R.id.register_request_code_btn);
        requestCodeBtn.setEnabled(false);
        requestCodeBtn.setOnClickListener(this);

        pwdInput = findViewById(R.id.register_pwd_input);
        pwdInput.addTextChangedListener(new InputTextWatcher(R.id.register_pwd_input));
        cleanPwd = findViewById(R.id.password_input_clean_btn);
        cleanPwd.setOnClickListener(this);

        submitBtn = findViewById(R.id.register_btn);
        submitBtn.setOnClickListener(this);

        termTitleColor = getResources().getColor(R.color.main_color);

        termsLinkView = findViewById(R.id.register_terms_link_view);
        termsLabel = getString(R.string.ui_register_terms_label);
        termsTitle = getString(R.string.ui_register_terms_title);

        SpannableStringBuilder t = new SpannableStringBuilder(termsLabel);
        t.append(termsTitle);
        // The clickable span covers only the appended title, so the label before it is not a link;
        // with a label of length 10 and a title of length 6, the span runs from 10 to 16.
        t.setSpan(new ClickSpan(), termsLabel.length(), t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsLinkView.setText(t);
        // A translucent highlight stops the pressed link from painting a visible background.
        termsLinkView.setHighlightColor(getResources().getColor(R.color.translucent));
        // Without LinkMovementMethod the TextView would not pass taps to ClickSpan.
        termsLinkView.setMovementMethod(LinkMovementMethod.getInstance());
        // The timer starts here and runs for the life of the screen, but ticks change nothing
        // until a code request succeeds.
        countDown();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
            // This case has no break, so after register() control runs on into the next case and
            // also hides the keyboard.
            case R.id.register_btn:
                register();
            case R.id.register_root_view:
                hideSoftBoard();
                break;
            case R.id.pick_country_link:
                pickCountryCode();
                break;
            case R.id.phone_number_input_clean_btn:
                accountInput.setText("");
                break;
            case R.id.password_input_clean_btn:
                pwdInput.setText("");
                break;
            case R.id.register_request_code_btn:
                requestCode();
                break;

        }

    }

    /**
     * 请求验证码
     */
    private final void requestCode() {
        // Resets the count so a new countdown always starts from 60.
        maxTime = 60;
        if (null == checkParam) {
            checkParam = OKHttpParam.builder();
        }
        checkParam.put("phone", accountInput.getText().toString());
        checkParam.put("type", "login");
        // For this request the "code" key holds the country code, not a verification code.
        checkParam.put("code", countryCode);
        // Disabled while the request is pending; only the error path enables it again, and on
        // success the countdown keeps it disabled.
        requestCodeBtn.setEnabled(false);
        OKHttp.post("https://app.example/?svc=account&cmd=phonesms", checkParam.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                OKHttpResponseModel m = (OKHttpResponseModel) model;
                KKYUtil.log("验证手机结果：" + m.getResponseStr());
                // Sending a message rather than setting the flag here leaves the flag to be
                // changed in handleMsg, in the same place the countdown reads it.
                handler.sendEmptyMessage(COUNT_DOWN_HANDLE_STATE);
            }

            @Override
            public void onErr(String errMsg) {
                mainView.showTopMsg(errMsg);
                requestCodeBtn.setEnabled(true);
            }
        });
    }

    private final void countDown() {
        if (null == timer) {
            // A daemon timer, so it alone does not keep the process alive.
            timer = new Timer(true);
        }
        if (null == task) {
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(COUNT_DOWN_HANDLE);
                }
            };
        }
        // Fires at once and then every 1000 ms; the task only posts a message, so the views are
        // changed in handleMsg and not on the timer thread.
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case COUNT_DOWN_HANDLE:
                // After a successful request the first ticks show 59, 58, and so on down to 0; the
                // next tick sees 0 and restores the button, about 61 seconds later.
                if (maxTime > 0) {
                    if (!isCountDownEnd) {
                        maxTime--;
                        requestCodeBtn.setText(maxTime + "");
                    }
                } else {
                    // Clears any tick messages still queued so that stale ticks do not act after
                    // the reset.
                    handler.removeCallbacksAndMessages(null);
                    maxTime = 60;
                    requestCodeBtn.setText(getString(R.string.ui_register_request_code_title));

                    // The button is enabled again only if the account field still holds more than
                    // five non-blank characters, the same rule the account watcher applies.
                    if (TextUtils.getTrimmedLength(accountInput.getText()) > 5) {
                        if (!requestCodeBtn.isEnabled()) {
                            requestCodeBtn.setEnabled(true);
                        }
                    } else {
                        if (requestCodeBtn.isEnabled()) {
                            requestCodeBtn.setEnabled(false);
                        }
                    }
                    // Marks the countdown as finished, so later ticks do nothing and the account
                    // watcher controls the button again.
                    isCountDownEnd = true;
                }
                break;
            case COUNT_DOWN_HANDLE_STATE:
                isCountDownEnd = false;
                break;
        }
    }

    private final void pickCountryCode() {
        Intent pick = new Intent(this, UICountryCodePicker.class);
        startActivityForResult(pick, REQUEST_PICK_COUNTRY_CODE);
    }

    private final void register() {
        // A tap made while a request is pending is ignored; isRequesting is cleared in both
        // callbacks.
        if (!isRequesting) {
            isRequesting = true;

            String phone = accountInput.getText().toString().trim();
            String pwd = pwdInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();

            OKHttpParam param = OKHttpParam.builder();
            // The country code is prepended to the number with no separator, for example "86" and
            // "13800000000" become "8613800000000".
            param.put("phone", countryCode + phone);
            param.put("code", code);
            param.put("password", pwd);

            OKHttp.post("https://app.example/?svc=account&cmd=register", param.jsonParam(), TAG, new OKHttpUIHandler(LoginMode.class) {
                @Override
                public void onSuccess(Object model) {
                    LoginMode m = (LoginMode) model;
                    KKYUtil.log("OKHttpUIHandler", "注册结果:" + (m.getData() != null));
                    // A response without data leaves the user on this screen; isRequesting is
                    // still cleared so the user can submit again.
                    if (m.getData() != null) {
                        loginSuccess(m.getData());
                    }
                    isRequesting = false;
                }

                @Override
                public void onErr(String errMsg) {
                    mainView.showTopMsg(errMsg);
                    isRequesting = false;
                }
            });
        }
    }

    /**
     * 登录成功
     */
    private void loginSuccess(LoginModeContent result) {
        // Logs only whether the upload signature is present, masking its value.
        KKYUtil.log("上传签名：" + (TextUtils.isEmpty(result.getCossig()) ? "" : "***"));
        //存储 MySelfInfo
        MySelfInfo.getInstance().setId(result.getUserinfo().getUid());
        MySelfInfo.getInstance().setUserSig(result.getSig());
        MySelfInfo.getInstance().setNickName(result.getUserinfo().getNickname());
        MySelfInfo.getInstance().setAvatar(result.getUserinfo().getAvatar());

        MySelfInfo.getInstance().setSign(result.getUserinfo().getIntro());
        MySelfInfo.getInstance().setCosSig(result.getCossig());

        // Each numeric field is parsed in its own try block, so one malformed value skips only its
        // own setter and the remaining fields are still stored.
        try {
            int roomNum = Integer.parseInt(result.getUserinfo().getRoomid());
            MySelfInfo.getInstance().setMyRoomNum(roomNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        MySelfInfo.getInstance().setMobilenum(result.getUserinfo().getMobilenum());

        MySelfInfo.getInstance().setSex(result.getUserinfo().getSex());
        MySelfInfo.getInstance().setAddress(result.getUserinfo().getAddress());

        MySelfInfo.getInstance().setVerifyState(result.getUserinfo().getApproved());


        try {
            MySelfInfo.getInstance().setMoney(Long.parseLong(result.getUserinfo().getMoney()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            MySelfInfo.getInstance().setLvl(Integer.parseInt(result.getUserinfo().getLvl()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        MySelfInfo.getInstance().setMerrage(result.getUserinfo().getMerrage());

        try {
            MySelfInfo.getInstance().setAge(Integer.parseInt(result.getUserinfo().getAge()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The profile is written to the cache before the IM login, so it is stored even if that
        // login fails.
        MySelfInfo.getInstance().writeToCache(this);

        //IM登录
        IMLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());

    }

    private void IMLogin(String identify, String userSig) {
        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDK_APPID));
        user.setIdentifier(identify);
        // Passes this activity as the callback, so the result arrives in onError or onSuccess
        // below.
        TIMManager.getInstance().login(SDK_APPID, user, userSig, this);
    }

    @Override
    public void onError(int i, String s) {
        // Shows a generic failure message and reports the SDK code and text as a caught exception.
        mainView.showTopMsg(getString(R.string.login_failed));
        CrashReport.postCatchedException(new Throwable("Main IM Login failed：" + i + "-->" + s));
    }

    @Override
    public void onSuccess() {
        TIMOfflinePushSettings SETTINGS = new TIMOfflinePushSettings();
        // Offline push is turned off for this session before the rest of the setup.
        SETTINGS.setEnabled(false);
        TIMManager.getInstance().configOfflinePushSettings(SETTINGS);

        PushUtil.getInstance();
        MessageEvent.getInstance();
        // Main is opened and this screen finished only if the AV SDK starts; otherwise the failure
        // is reported and the user stays here.
        if (startAVSDK()) {
            Intent main = new Intent(this, Main.class);
            startActivity(main);
            // RESULT_OK tells whichever screen opened this one for a result that registration
            // completed.
            setResult(RESULT_OK);
            finish();
        } else {
            CrashReport.postCatchedException(new Exception("登录失败,AV SDK初始化失败"));
        }

    }

    /**
     * 初始化AVSDK
     */
    public static boolean startAVSDK() {
        boolean b = false;
        QavsdkControl.getInstance().setAvConfig(SDK_APPID, ACCOUNT_TYPE + "",
                MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
        int code = QavsdkControl.getInstance().startContext();
        switch (code) {
            case -99999998:
            case 1:
                break;
            default:
                b = true;
                break;
        }
        return b;
    }

    private final void hideSoftBoard() {
        View view = this.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, leaves the current country unchanged.
        if (requestCode == REQUEST_PICK_COUNTRY_CODE && resultCode == RESULT_OK) {
            // Replaces the country code used by later code requests and by registration.
            countryCode = data.getStringExtra("selected_code");
            String regionName = data.getStringExtra("selected_country");
            regionsView.setText(regionName);
            countryCodeView.setText("+" + countryCode);
        }
    }

    private class ClickSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the title in the main color without an underline, unlike the default link
            // style.
            ds.setColor(termTitleColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            KKYUtil.log("UIRegister", "点击了条款协议");
            // The keyboard is hidden before the terms screen opens.
            hideSoftBoard();
            Intent agree = new Intent(UIRegister.this, UITerms.class);
            startActivity(agree);
        }
    }


    @Override
    protected void onDestroy() {
        // The timer and task are cancelled before the handler is cleared, so no tick can post to a
        // handler that has already been set to null.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != task) {
            task.cancel();
            task = null;
        }
        // Drops queued ticks so none reach handleMsg after the views are gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    class InputTextWatcher implements TextWatcher {
        /**
         * Chooses which field this watcher handles; each input gets its own instance in init.
         */
        private int viewId;

        InputTextWatcher(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The code input has no case here; its watcher only rechecks the submit button below.
            switch (viewId) {
                case R.id.register_account_input:
                    if (TextUtils.isEmpty(s)) {
                        // Visibility is changed only when it differs, which avoids setting it
                        // again on every keystroke.
                        if (cleanAccount.getVisibility() == View.VISIBLE) {
                            cleanAccount.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (cleanAccount.getVisibility() != View.VISIBLE) {
                            cleanAccount.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only while no countdown runs does the account length decide the code button;
                    // at least six non-blank characters enable it.
                    if (isCountDownEnd) {
                        if (TextUtils.getTrimmedLength(s) > 5) {
                            if (!requestCodeBtn.isEnabled()) {
                                requestCodeBtn.setEnabled(true);
                            }
                        } else {
                            if (requestCodeBtn.isEnabled()) {
                                requestCodeBtn.setEnabled(false);
                            }
                        }
                    }

                    break;
                case R.id.register_pwd_input:
                    if (TextUtils.isEmpty(s)) {
                        if (cleanPwd.getVisibility() == View.VISIBLE) {
                            cleanPwd.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (cleanPwd.getVisibility() != View.VISIBLE) {
                            cleanPwd.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
            }
            // Runs for every watched field, so each edit to any of the three inputs rechecks the
            // submit button.
            checkCanSubmit();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The submit button is enabled only when all three checks pass: at least six non-blank account
     * characters, at least four for the code, and at least six for the password. An account of
     * "12345" fails, since its trimmed length of 5 is not more than 5.
     */
    public void checkCanSubmit() {
        boolean isVaildAccount = false;
        boolean isVaildCode = false;
        boolean isVaildPwd = false;

        if (!TextUtils.isEmpty(accountInput.getText()) && TextUtils.getTrimmedLength(accountInput.getText()) > 5) {
            isVaildAccount = true;
        }

        if (!TextUtils.isEmpty(codeInput.getText()) && TextUtils.getTrimmedLength(codeInput.getText()) > 3) {
            isVaildCode = true;
        }
        if (TextUtils.getTrimmedLength(pwdInput.getText()) >= 6) {
            isVaildPwd = true;
        }

        if (isVaildAccount && isVaildCode && isVaildPwd) {
            // Like the watchers, the enabled state is changed only when it differs from the
            // current state.
            if (!submitBtn.isEnabled()) {
                submitBtn.setEnabled(true);
            }
        } else {
            if (submitBtn.isEnabled()) {
                submitBtn.setEnabled(false);
            }
        }
    }
}
