/*
 * Phone-and-password sign-in screen. Typing in either field toggles that field's clear button and
 * re-checks whether submit is enabled. Submitting posts the country code plus the number and the
 * password, and a returned data payload is copied into the MySelfInfo singleton and cached. The
 * stored id and signature then log in to the Tencent IM SDK with this activity as the callback. On
 * IM success the AV SDK context is started and, if that works, Main opens and this screen finishes
 * with RESULT_OK. Registration, password reset and country picking run as sub-activities whose
 * results come back through onActivityResult.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class LoginByPhone extends UIBase implements View.OnClickListener,  TextWatcher,TIMCallBack{
    public final static String TAG = "LoginByPhone";
    /**
     * Request codes let onActivityResult tell which sub-activity returned: register and reset
     * results close this screen, while the country result updates the dial code.
     */
    public final static int REQUEST_REGISTER_CODE = 0x1;
    public final static int REQUEST_RESET_PWD_CODE = 0x2;
    public final static int REQUEST_PICK_COUNTRY_CODE = 0x3;

    // 腾讯云 IM / AV SDK 的应用 ID 与帐号类型
    private final static int SDK_APPID = 0;
    private final static int SDK_ACCOUNT_TYPE = 0;

    private WindowLayout mainView;
    private MEditText accountInput;
    private MEditText pwdInput;
    private Button submitBtn;
    private TextView regionsView;
    private TextView countryCodeView;
    private ImageButton cleanAccount;
    private ImageButton cleanPwd;

    /**
     * A separate watcher for the password field, because the activity itself already watches the
     * account field and one onTextChanged could not tell the two apart.
     */
    private PasswordTextWatcher pwdTextWatcher;

    /**
     * Set when a login request is sent and cleared in both HTTP callbacks, so taps on submit while
     * a request is pending do nothing.
     */
    private boolean isRequesting = false;//正在请求信号

    /**
     * Dial code digits without the plus sign. The plus is added only for display, and this raw
     * value is prefixed to the phone number on login.
     */
    private String countryCode = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_by_phone);
        init();
    }

    /**
     * Runs once from onCreate after setContentView, since every findViewById here depends on that
     * layout being set.
     */
    private final void init(){
        mainView = (WindowLayout)findViewById(R.id.login_by_phone_root_view);
        mainView.setOnClickListener(this);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.pick_country_link).setOnClickListener(this);
        findViewById(R.id.goto_reset_pwd_btn).setOnClickListener(this);


        regionsView = (TextView)findViewById(R.id.country_name);
        regionsView.setText(getString(R.string.default_country_name));
        countryCodeView = (TextView)findViewById(R.id.country_code);
        // The default region code comes from string resources and stays in use until the country
        // picker returns a new one.
        countryCode = getString(R.string.default_region_code);
        countryCodeView.setText("+" + countryCode);

        accountInput = (MEditText)findViewById(R.id.login_phone_number_input);
        accountInput.addTextChangedListener(this);
        cleanAccount = (ImageButton)findViewById(R.id.phone_number_input_clean_btn);
        cleanAccount.setOnClickListener(this);

        pwdInput = (MEditText)findViewById(R.id.login_pwd_input);
        pwdTextWatcher = new PasswordTextWatcher();
        pwdInput.addTextChangedListener(pwdTextWatcher);

        cleanPwd = (ImageButton)findViewById(R.id.password_input_clean_btn);
        cleanPwd.setOnClickListener(this);

        submitBtn = (Button)findViewById(R.id.login_by_phone_submit);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
            case R.id.login_by_phone_submit:
                // No break here: after login() is started, control falls into the root-view case,
                // so the soft keyboard is also hidden.
                login();//登录
            case R.id.login_by_phone_root_view:
                hideSoftBoard();
                break;
            case R.id.register_btn:
                gotoRegister();
                break;
            case R.id.pick_country_link:
                pickCountryCode();
                break;
            case R.id.phone_number_input_clean_btn:
                // Setting empty text fires the matching onTextChanged, which hides this button
                // again and disables submit.
                accountInput.setText("");
                break;
            case R.id.password_input_clean_btn:
                pwdInput.setText("");
                break;
            case R.id.goto_reset_pwd_btn:
                gotoResetPwd();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the button's space, so the field does not shift as text
        // appears. Visibility is set only when it actually changes.
        if(TextUtils.isEmpty(s)){
            if(cleanAccount.getVisibility() == View.VISIBLE)cleanAccount.setVisibility(View.INVISIBLE);
        }else {
            if(cleanAccount.getVisibility() != View.VISIBLE)cleanAccount.setVisibility(View.VISIBLE);
        }
        checkCanSubmit();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Enables submit only when the trimmed account has more than five characters and the trimmed
     * password has at least six. For example, account "12345" with password "abcdef" keeps it
     * disabled, while "123456" enables it. Both text watchers call this on every edit.
     */
    public void checkCanSubmit(){//检查是否可以登录
        boolean canLogin = false;

        boolean checkAccount = false;
        if(!TextUtils.isEmpty(accountInput.getText()) &&
                TextUtils.getTrimmedLength(accountInput.getText()) > 5){//帐号不为空
            checkAccount = true;
        }

        boolean checkPwd = false;
        if(TextUtils.getTrimmedLength(pwdInput.getText()) >= 6){//最短6位
            checkPwd = true;
        }

        if(checkAccount && checkPwd){
            canLogin = true;
        }

        if(canLogin){
            if(!submitBtn.isEnabled()){
                submitBtn.setEnabled(true);
            }
        }else {
            if(submitBtn.isEnabled()){
                submitBtn.setEnabled(false);
            }
        }
    }

    /**
     * 登录操作
     */
    private final void login(){
        if(!isRequesting){
            isRequesting = true;

            //执行登录操作
            String account = (countryCode + accountInput.getText().toString()).trim();
            String pwd = pwdInput.getText().toString().trim();

            OKHttpParam param = OKHttpParam.builder();
            param.put("phone",account);
            param.put("password",pwd);

            OKHttp.post("https://app.example/?svc=account&cmd=login_with_password",param.jsonParam(),TAG,new OKHttpUIHandler(LoginMode.class){

                @Override
                public void onSuccess(Object model) {
                    isRequesting = false;
                    LoginMode m = (LoginMode)model;

                    KKYUtil.log("OKHttpUIHandler","手机登录结果:" + (m.getData() != null));
                    // A response without a data payload counts as failure even though the HTTP
                    // request itself succeeded.
                    if(m.getData() != null){
                        loginSuccess(m.getData());
                    }else {
                        mainView.showTopMsg(getString(R.string.login_failed));
                    }
                }

                @Override
                public void onErr(String errMsg) {
                    KKYUtil.log("errMsg >> " + errMsg);
                    isRequesting = false;
                    //失败提示信息
                    mainView.showTopMsg(errMsg);
                }
            });
        }
    }

    /**
     * 跳转过注册
     */
    private final void gotoRegister(){
        hideSoftBoard();
        Intent register = new Intent(this,UIRegister.class);
        startActivityForResult(register,REQUEST_REGISTER_CODE);
    }

    private final void pickCountryCode(){
        Intent pick = new Intent(this,UICountryCodePicker.class);
        startActivityForResult(pick,REQUEST_PICK_COUNTRY_CODE);
    }

    private void gotoResetPwd(){
        hideSoftBoard();
        Intent resetPwd = new Intent(this,UIResetPwd.class);
        startActivityForResult(resetPwd,REQUEST_RESET_PWD_CODE);
    }

    /**
     * 隐藏键盘面板
     */
    private final void hideSoftBoard(){
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to pass to hideSoftInputFromWindow, so the
        // method returns without hiding anything.
        if(view == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * 从注册、重置密码或选择国家页面返回来了
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration or reset passes RESULT_OK on to this screen's caller and
        // closes it. A cancelled result leaves the user here.
        if(requestCode == REQUEST_REGISTER_CODE){//注册页面返回了
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }else if(requestCode == REQUEST_RESET_PWD_CODE){
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }

        }else if(requestCode == REQUEST_PICK_COUNTRY_CODE){
            if(resultCode == RESULT_OK){
                // Reads the picker's "selected_code" and "selected_country" extras. The new code
                // is what the next login prefixes to the number.
                countryCode = data.getStringExtra("selected_code");
                String regionName = data.getStringExtra("selected_country");
                regionsView.setText(regionName);
                countryCodeView.setText("+" + countryCode);
            }
        }
    }

    class PasswordTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(TextUtils.isEmpty(s)){
                if(cleanPwd.getVisibility() == View.VISIBLE)cleanPwd.setVisibility(View.INVISIBLE);
            }else {
                if(cleanPwd.getVisibility() != View.VISIBLE)cleanPwd.setVisibility(View.VISIBLE);
            }
            checkCanSubmit();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Copies the profile into the MySelfInfo singleton, then starts IM login. Each numeric parse
     * has its own try block, so a non-numeric room id, money, level or age skips only that setter
     * and the remaining fields still apply.
     */
    private  void loginSuccess(LoginModeContent result) {
        KKYUtil.log("上传签名：" + (TextUtils.isEmpty(result.getCossig()) ? "" : "***"));
        MySelfInfo.getInstance().setId(result.getUserinfo().getUid());
        MySelfInfo.getInstance().setUserSig(result.getSig());
        MySelfInfo.getInstance().setNickName(result.getUserinfo().getNickname());
        MySelfInfo.getInstance().setAvatar(result.getUserinfo().getAvatar());
        MySelfInfo.getInstance().setSign(result.getUserinfo().getIntro());
        MySelfInfo.getInstance().setCosSig(result.getCossig());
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
        // The cache is written before IM login, so the profile is saved even if IM login later
        // fails.
        MySelfInfo.getInstance().writeToCache(this);
        // The id and signature are read back from the singleton, so they are the values just
        // stored above.
        IMLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
    }

    /**
     * Passing this activity as the TIMCallBack means the SDK reports the outcome through onError
     * or onSuccess below.
     */
    private  void IMLogin(final String identify, String userSig) {
        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(SDK_ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDK_APPID));
        user.setIdentifier(identify);
        TIMManager.getInstance().login(SDK_APPID, user, userSig, this);
    }

    @Override
    public void onError(int i, String s) {
        // Every error code shows a message and the user stays on this screen.
        mainView.showTopMsg(getString(R.string.login_failed));
    }

    @Override
    public void onSuccess() {
        //设置关闭离线推送
        TIMOfflinePushSettings SETTINGS = new TIMOfflinePushSettings();
        // Offline push is switched off in the IM SDK before the rest of the post-login setup runs.
        SETTINGS.setEnabled(false);
        TIMManager.getInstance().configOfflinePushSettings(SETTINGS);

        // Obtains the PushUtil and MessageEvent singletons and discards the references.
        PushUtil.getInstance();
        MessageEvent.getInstance();

        // Starting the AV SDK reads the id and signature from MySelfInfo, so it relies on
        // loginSuccess having stored them first.
        if ( startAVSDK()) {
            Intent main = new Intent(LoginByPhone.this,Main.class);
            startActivity(main);
            // RESULT_OK tells the activity that launched this screen that login completed.
            setResult(RESULT_OK);
            finish();


        } else {

            mainView.showTopMsg(getString(R.string.login_failed));
            // The failure is also reported to Bugly as a caught exception, while the user sees the
            // generic login-failed message.
            CrashReport.postCatchedException(new Exception("登录失败,AV SDK初始化失败"));//bugly上报
        }
    }


    /**
     * 初始化 sdk
     *
     * @return 是否初始化成功
     */
    public static boolean startAVSDK() {
        // Starts as false, so the method returns true only when startContext returns a value
        // outside the two listed codes.
        boolean result =false;

        QavsdkControl.getInstance().setAvConfig(SDK_APPID,
                String.valueOf(SDK_ACCOUNT_TYPE),
                MySelfInfo.getInstance().getId(),
                MySelfInfo.getInstance().getUserSig());
        int ret = QavsdkControl.getInstance().startContext();
        // 1 与 -99999998 表示启动失败
        switch (ret) {
            case 1:
                break;
            case -99999998:
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

}
