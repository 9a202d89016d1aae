/*
 * Runs the screen for resetting a password with a phone number and an SMS code, and then signs the
 * user in with the data the reset returns. Text watchers on the inputs enable or disable the
 * request-code and submit buttons. A one-second timer posts ticks to handler, and handleMsg turns
 * those ticks into a 60-second countdown, but only after a code request succeeds. Submitting posts
 * the phone, code and password. A reply with data fills MySelfInfo, caches it and logs into the IM
 * SDK with this activity as the callback. The IM success callback then starts the AV SDK and opens
 * Main.
 */
package com.privavio.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

/**
 * Implements TIMCallBack so that the result of TIMManager.login in IMLogin comes back to onError
 * or onSuccess in this activity.
 */
public final class UIResetPwd extends UIBase implements View.OnClickListener,TIMCallBack {
    //手机号
    private MEditText accountInput;
    //验证码
    private MEditText codeInput;
    //新密码
    private MEditText pwdInput;
    //提交
    private Button submitBtn;
    private Button requestCodeBtn;
    //清空手机号输入框
    private ImageButton cleanAccount;
    //清空密码输入框
    private ImageButton cleanPwd;
    //最外层布局
    private WindowLayout mainView;
    //国家、地区
    private TextView regionsView;
    //国家代码
    private TextView countryCodeView;

    /**
     * Message what-codes for handleMsg: 1 is a timer tick, and 2 marks that a code request
     * succeeded and the countdown should run.
     */
    private static final int COUNT_DOWN_HANDLE=1;
    private static final int COUNT_DOWN_HANDLE_STATE=2;
    //腾讯IM/音视频SDK应用ID（占位值）
    private static final int SDK_APPID=0;
    //腾讯IM账号类型（占位值）
    private static final int ACCOUNT_TYPE=0;
    /**
     * Set when a reset request is sent and cleared in both of its callbacks, so repeated taps on
     * submit cannot send overlapping requests.
     */
    private boolean isRequesting=false;
    /**
     * Created once and reused by every code request, which puts the same three keys again each
     * time.
     */
    private OKHttpParam checkParam;
    /**
     * Passed to startActivityForResult and matched in onActivityResult to recognise the country
     * picker's reply.
     */
    public static final int REQUEST_PICK_COUNTRY_CODE = 3;
    public static final String TAG = "UIResetPwd";
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_reset_pwd);
        init();
    }
    /**
     * 初始化界面
     */
    private final void init(){
        mainView=(WindowLayout)findViewById(R.id.reset_pwd_root_view);
        mainView.setOnClickListener(this);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        findViewById(R.id.pick_country_link).setOnClickListener(this);
        regionsView=(TextView)findViewById(R.id.country_name);
        regionsView.setText(getString(R.string.default_country_name));
        countryCodeView=(TextView)findViewById(R.id.country_code);
        // Starts from the default region code, so a code request works before anything is picked;
        // onActivityResult replaces it.
        countryCode=getString(R.string.default_region_code);
        countryCodeView.setText("+"+countryCode);
        accountInput=(MEditText)findViewById(R.id.reset_pwd_account_input);
        accountInput.addTextChangedListener(new InputTextWatcher(R.id.reset_pwd_account_input));
        cleanAccount=(ImageButton)findViewById(R.id.phone_number_input_clean_btn);
        cleanAccount.setOnClickListener(this);
        codeInput=(MEditText)findViewById(R.id.code_input);
        codeInput.addTextChangedListener(new InputTextWatcher(R.id.code_input));
        requestCodeBtn=(Button)findViewById(R.id.reset_pwd_request_code_btn);
        // Stays disabled until the account watcher sees at least six trimmed characters.
        requestCodeBtn.setEnabled(false);
        requestCodeBtn.setOnClickListener(this);
        pwdInput=(MEditText)findViewById(R.id.reset_pwd_input);
        pwdInput.addTextChangedListener(new InputTextWatcher(R.id.reset_pwd_input));
        cleanPwd=(ImageButton)findViewById(R.id.password_input_clean_btn);
        cleanPwd.setOnClickListener(this);
        submitBtn=(Button)findViewById(R.id.reset_btn);
        submitBtn.setOnClickListener(this);
        // The timer starts as soon as the screen is built and ticks for the activity's whole life.
        // Ticks do nothing while isCountDownEnd is true.
        countDown();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_back_btn:
                //返回
                onBackPressed();
            break;
            case R.id.pick_country_link:
                //选择国家、地区
                pickCountryCode();
            break;
            case R.id.phone_number_input_clean_btn:
                //清空手机号输入框
                accountInput.setText("");
            break;
            case R.id.password_input_clean_btn:
                //清空密码输入框
                pwdInput.setText("");
            break;
            case R.id.reset_btn:
                //提交后继续执行下一分支，隐藏软键盘
                resetPwd();
            case R.id.reset_pwd_root_view:
                //隐藏软键盘
                hideSoftBoard();
            break;
            case R.id.reset_pwd_request_code_btn:
                //请求验证码
                requestCode();
            break;
        default:
        break;
        }
    }

    /**
     * 请求验证码
     */
    private final void requestCode(){
        // Sets the countdown back to its full 60 seconds before each request.
        maxTime=60;
        if(checkParam==null){
            checkParam=OKHttpParam.builder();
        }
        checkParam.put("phone",accountInput.getText().toString());
        checkParam.put("type","login");
        // Sends the country code chosen in the picker, without a plus sign.
        checkParam.put("code",countryCode);
        // Disabled while the request is in flight. onErr re-enables it, but on success it stays
        // disabled until the countdown's final tick.
        requestCodeBtn.setEnabled(false);
        OKHttp.post("https://api.example/?svc=account&cmd=phonesms",checkParam.jsonParam(),TAG,new OKHttpUIHandler(OKHttpResponseModel.class){
            @Override
            public void onSuccess(Object model) {
                KKYUtil.log("验证手机结果："+((OKHttpResponseModel)model).getResponseStr());
                // Only a successful reply starts the countdown, by sending message 2, which clears
                // isCountDownEnd.
                handler.sendEmptyMessage(COUNT_DOWN_HANDLE_STATE);
            }
            @Override
            public void onErr(String errMsg) {
                mainView.showTopMsg(errMsg);
                requestCodeBtn.setEnabled(true);
            }
        });
    }
    private Timer timer;
    private TimerTask task;
    /**
     * True while no countdown is running. Both the tick handling and the account watcher check it
     * before changing the request-code button.
     */
    private boolean isCountDownEnd=true;
    private int maxTime=60;
    /**
     *开始倒计时
     */
    private final void countDown(){
        if(timer==null){
            // Passing true makes the timer a daemon thread, so it does not keep the process alive.
            timer=new Timer(true);
        }
        if(task==null){
            task=new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread and only posts a message, so all button changes
                    // happen in handleMsg on the handler's thread.
                    handler.sendEmptyMessage(COUNT_DOWN_HANDLE);
                }
            };
        }
        timer.schedule(task,0,1000);
    }
    @Override
    public void handleMsg(Message msg) {
        switch(msg.what){
            case COUNT_DOWN_HANDLE:
                if(maxTime>0){
                    if(!isCountDownEnd){
                        maxTime--;
                        requestCodeBtn.setText(""+maxTime);
                    }
                }else{
                    // Drops any queued ticks or state messages before the button is reset.
                    handler.removeCallbacksAndMessages(null);
                    maxTime=60;
                    requestCodeBtn.setText(getString(R.string.ui_register_request_code_title));
                    // Re-enables the button only if the phone field still holds at least six
                    // trimmed characters, for example six digits; otherwise it keeps it disabled.
                    if(TextUtils.getTrimmedLength(accountInput.getText())>5){
                        if(!requestCodeBtn.isEnabled()){
                            requestCodeBtn.setEnabled(true);
                        }
                    }else if(requestCodeBtn.isEnabled()){
                        requestCodeBtn.setEnabled(false);
                    }
                    isCountDownEnd=true;
                }
            break;
            case COUNT_DOWN_HANDLE_STATE:
                isCountDownEnd=false;
            break;
        default:
        break;
        }
    }

    /**
     *选择国家、地区
     */
    private final void pickCountryCode(){
        Intent pick=new Intent(this,UICountryCodePicker.class);
        startActivityForResult(pick,REQUEST_PICK_COUNTRY_CODE);
    }

    /**
     * 重置密码
     */
    private final void resetPwd(){
        // Any failed check returns silently. It fails if a request is already running, if the
        // phone is empty, holds anything but digits (spaces included, because the check uses the
        // untrimmed text) or has under six trimmed characters, if the code is empty, or if the
        // password has under six trimmed characters.
        if(isRequesting||TextUtils.isEmpty(accountInput.getText())
                ||!TextUtils.isDigitsOnly(accountInput.getText())
                ||TextUtils.getTrimmedLength(accountInput.getText())<6
                ||TextUtils.isEmpty(codeInput.getText())
                ||TextUtils.isEmpty(pwdInput.getText())
                ||TextUtils.getTrimmedLength(pwdInput.getText())<6)
        {
            return;
        }else{
            isRequesting=true;
        }
        // All three values are trimmed before sending. The country code is not part of this
        // request.
        final String phone=accountInput.getText().toString().trim();
        String pwd=pwdInput.getText().toString().trim();
        String code=codeInput.getText().toString().trim();
        OKHttpParam param=OKHttpParam.builder();
        param.put("phone",phone);
        param.put("code",code);
        param.put("password",pwd);
        OKHttp.post("https://api.example/?svc=account&cmd=reset_password",param.jsonParam(),TAG,new OKHttpUIHandler(LoginMode.class){
            @Override
            public void onSuccess(Object model) {
                LoginMode m=(LoginMode)model;
                KKYUtil.log("密码重置结果:"+m.getResponseStr());
                // A reply with no data changes nothing but isRequesting.
                if(m.getData()!=null){
                    loginSuccess(m.getData());
                }
                isRequesting=false;
            }
            @Override
            public void onErr(String errMsg) {
                mainView.showTopMsg(errMsg);
                isRequesting=false;
            }
        });
    }
    /**
     * Copies the user fields from the reset reply into the MySelfInfo singleton. It then caches
     * them and logs into IM with the id and signature it just stored.
     */
    private void loginSuccess(LoginModeContent result) {
        KKYUtil.log("上传签名："+result.getCossig());
        MySelfInfo.getInstance().setId(result.getUserinfo().getUid());
        MySelfInfo.getInstance().setUserSig(result.getSig());
        MySelfInfo.getInstance().setNickName(result.getUserinfo().getNickname());
        MySelfInfo.getInstance().setAvatar(result.getUserinfo().getAvatar());
        MySelfInfo.getInstance().setSign(result.getUserinfo().getIntro());
        MySelfInfo.getInstance().setCosSig(result.getCossig());
        // Each numeric field is parsed separately. If a value does not parse, only the stack trace
        // is printed and that setter is skipped, so the field keeps its earlier value.
        try {
            int roomNum = Integer.parseInt(result.getUserinfo().getRoomid());
            MySelfInfo.getInstance().setMyRoomNum(roomNum);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        MySelfInfo.getInstance().setMobilenum(result.getUserinfo().getMobilenum());
        MySelfInfo.getInstance().setSex(result.getUserinfo().getSex());
        MySelfInfo.getInstance().setAddress(result.getUserinfo().getAddress());
        MySelfInfo.getInstance().setVerifyState(result.getUserinfo().getApproved());
        try{
            MySelfInfo.getInstance().setMoney(Long.parseLong(result.getUserinfo().getMoney()));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        try {
            MySelfInfo.getInstance().setLvl(Integer.parseInt(result.getUserinfo().getLvl()));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        MySelfInfo.getInstance().setMerrage(result.getUserinfo().getMerrage());
        try {
            MySelfInfo.getInstance().setAge(Integer.parseInt(result.getUserinfo().getAge()));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        //缓存数据
        MySelfInfo.getInstance().writeToCache(this);
        // Reads the id and signature back from MySelfInfo; startAVSDK reads the same two values
        // later.
        IMLogin(MySelfInfo.getInstance().getId(),MySelfInfo.getInstance().getUserSig());
    }

    /**
     * IM登录
     * @param id
     * @param userSig
     */
    private void IMLogin(String id, String userSig) {
        // The account type and app id go into TIMUser as strings, while login receives the app id
        // as an int.
        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDK_APPID));
        user.setIdentifier(id);
        TIMManager.getInstance().login(SDK_APPID,user,userSig,this);
    }

    /**
     * Every error code shows the same login-failed message. The code and description are also
     * posted to the crash reporter.
     */
    @Override//login 登录回调接口
    public void onError(int code, String desc) {
        //错误码 code 和错误描述 desc，可用于定位请求失败原因
        if(code==6012){
            mainView.showTopMsg(getString(R.string.login_failed));
        }else{
            mainView.showTopMsg(getString(R.string.login_failed));
        }
        CrashReport.postCatchedException(new Throwable("Main IM Login failed："+code+"-->"+desc));
    }
    @Override//login 登录回调接口
    public void onSuccess() {
        //关闭离线推送
        TIMOfflinePushSettings SETTINGS=new TIMOfflinePushSettings();
        // Offline push is switched off before anything else happens after login.
        SETTINGS.setEnabled(false);
        TIMManager.getInstance().configOfflinePushSettings(SETTINGS);
        // Fetches the PushUtil and MessageEvent instances and discards the results.
        PushUtil.getInstance();
        MessageEvent.getInstance();
        //登录IM成功，登录腾讯视频云SDK
        if(startAVSDK()){
            //腾讯视频云SDK启动成功后，再启动主界面
            Intent main=new Intent(this,Main.class);
            startActivity(main);
            // Returns RESULT_OK to whoever started this screen, then closes it once Main has
            // started.
            setResult(RESULT_OK);
            finish();
        }else{
            mainView.showTopMsg(getString(R.string.login_failed));
            CrashReport.postCatchedException(new Exception("登录失败,AV SDK初始化失败"));
        }
    }

    /**
     * 启动腾讯视频云SDK
     * @return 是否启动成功
     */
    public static boolean startAVSDK(){
        // Static and reads id and signature from MySelfInfo, so it only has sensible input after
        // loginSuccess has stored them. A startContext result of -99999998 or 1 counts as failure;
        // any other value counts as started.
        boolean started=false;
        QavsdkControl.getInstance().setAvConfig(SDK_APPID,String.valueOf(ACCOUNT_TYPE),MySelfInfo.getInstance().getId(),MySelfInfo.getInstance().getUserSig());
        int startResult=QavsdkControl.getInstance().startContext();
        switch(startResult){
            case -99999998:
            case 1:
                break;
            default:
                started=true;
                break;
        }
        return started;
    }
    /**
     * 隐藏软键盘
     */
    private final void hideSoftBoard(){
        // If no view has focus there is no window token to use, so it returns without doing
        // anything.
        View view = getCurrentFocus();
        if(view==null){
            return;
        }
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Holds the code sent with SMS requests. init and onActivityResult set it.
     */
    private String countryCode="";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the picker is used. It reads the extras "selected_code" and
        // "selected_country" and shows the code with a leading plus.
        if(requestCode==REQUEST_PICK_COUNTRY_CODE){
            //活动结果来源为选择国家代码
            if(resultCode==RESULT_OK){
                //操作结果为ok
                countryCode=data.getStringExtra("selected_code");
                String regionName=data.getStringExtra("selected_country");
                regionsView.setText(regionName);
                countryCodeView.setText("+"+countryCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before handler is cleared, so no later tick can post to it.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(task!=null){
            task.cancel();
            task=null;
        }
        handler.removeCallbacksAndMessages(null);
        // Once handler is null, any code that still uses it would throw, which is why the timer is
        // stopped first.
        handler=null;
        super.onDestroy();
    }
    /**
     * 根据输入内容更新提交按钮是否可用
     */
    public void checkCanSubmit(){
        // Enables submit only when the phone has at least six trimmed characters, the code at
        // least four and the password at least six. For example, a phone of 13800 (five
        // characters) keeps it disabled. It only calls setEnabled when the state actually changes.
        boolean account=false;
        if(!TextUtils.isEmpty(accountInput.getText())){
            account=(TextUtils.getTrimmedLength(accountInput.getText())>5);
        }
        boolean code=false;
        if(!TextUtils.isEmpty(codeInput.getText())){
            code=(TextUtils.getTrimmedLength(codeInput.getText())>3);
        }
        boolean pwd=TextUtils.getTrimmedLength(pwdInput.getText())>=6;
        if(account&&code&&pwd){
            if(!submitBtn.isEnabled()){
                submitBtn.setEnabled(true);
            }
        }else if(submitBtn.isEnabled()){
            submitBtn.setEnabled(false);
        }
    }
    //输入框输入监听
    class InputTextWatcher implements TextWatcher {
        /**
         * The id of the input this watcher was attached to. It chooses which branch of
         * onTextChanged runs.
         */
        private int viewId;
        InputTextWatcher(int viewId){
            this.viewId=viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The code input has no case here, so for it only checkCanSubmit runs.
            switch (viewId){
                case R.id.reset_pwd_account_input:
                    // Shows the clear button only while the field has text.
                    if(TextUtils.isEmpty(charSequence)){
                        if(cleanAccount.getVisibility()==View.VISIBLE){
                            cleanAccount.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        if(cleanAccount.getVisibility()!=View.VISIBLE){
                            cleanAccount.setVisibility(View.VISIBLE);
                        }
                    }
                    // During a countdown, edits to the phone number cannot re-enable the
                    // request-code button; the final tick in handleMsg does that.
                    if(isCountDownEnd){
                        if(TextUtils.getTrimmedLength(charSequence)>5){
                            if(!requestCodeBtn.isEnabled()){
                                requestCodeBtn.setEnabled(true);
                            }
                        }else if(requestCodeBtn.isEnabled()){
                            requestCodeBtn.setEnabled(false);
                        }
                    }
                break;
                case R.id.reset_pwd_input:
                    if(TextUtils.isEmpty(charSequence)){
                        if(cleanPwd.getVisibility()==View.VISIBLE){
                            cleanPwd.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        if(cleanPwd.getVisibility()!=View.VISIBLE){
                            cleanPwd.setVisibility(View.VISIBLE);
                        }
                    }
                break;
            }
            // Runs on every edit of any watched field, so the submit button always matches the
            // current text.
            checkCanSubmit();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
