/*
 * Settings screen that loads the language list, notification flag and cache size at start, then
 * sends each tapped view id to one action. The cache size is computed on a worker thread and
 * handed back through the handler into handleMsg. A language choice is saved to shared
 * preferences, announced with an OnLanguageEvent, and the screen then closes. Logout runs as a
 * fixed chain: confirm dialog, cover and animation, TIM logout, local session cleanup, server
 * logout request, and finally logoutComplete, which hides the cover and opens Login on success.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.api.OnDialogClickListener;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.event.OnLanguageEvent;
import com.privavio.app.model.list.Language;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.supports.swichbutton.SwitchButton;
import com.privavio.app.utils.CacheManager;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.dialog.LanguageOptionsWin;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户设置
 */
public class UserSetting extends UIBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Used as the log tag and passed to OKHttp.post as the request tag.
     */
    public static final String TAG = "UserSetting";
    /**
     * 通知开关
     */
    private SwitchButton allBtn;
    /**
     * 缓存大小
     */
    private TextView cacheSizeTv;

    /**
     * The message code that CalculateCacheSize sends and handleMsg matches.
     */
    public static final int HANDLER_MSG_SET_CACHE_MSG = 1;

    /**
     * Set in onCreate to whether MySelfInfo has a non-null id after its cache loads; it decides
     * whether the logout button shows.
     */
    private boolean isLogin = true;

    private Button loginOutBtn;

    /**
     * The "kkylive_user_info" preferences, which hold the notification flag; this is a different
     * file from sp.
     */
    private SharedPreferences mSp;

    // 选中的语言
    private int mCurrentLanguage = 0;

    /**
     * Preferences file for the language choice; the key below stores an index into LANGUAGES, not
     * a language code string.
     */
    public static final String KKY_USER_LANGUAGE_CONFIG = "ky_current_language_config";
    public static final String KKY_CURRENT_LANGUAGE_CODE = "kky_current_language_code";

    // 语言列表
    public List<Language> LANGUAGES = new ArrayList<>();

    private TextView languageView;

    /**
     * The language preferences; switchLanguage reopens them if this is null.
     */
    private SharedPreferences sp;

    /**
     * Defaults to true when no flag has been saved yet.
     */
    private boolean isReceive = true;

    // 语言选择
    private LanguageOptionsWin languageOptionsWin;

    // 登出时的遮罩层
    private View outCoverView;

    // 登出中的动画
    private AnimationDrawable outing;

    private TextView versionView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing first keeps exactly three entries whose ids equal their positions 0, 1 and 2,
        // which the saved index relies on.
        LANGUAGES.clear();

        LANGUAGES.add(new Language(0, getString(R.string.language_auto)));
        LANGUAGES.add(new Language(1, getString(R.string.language_chinese)));
        LANGUAGES.add(new Language(2, getString(R.string.language_english)));

        sp = getSharedPreferences(KKY_USER_LANGUAGE_CONFIG, MODE_PRIVATE);

        setContentView(R.layout.user_setting);

        cacheSizeTv = (TextView) this.findViewById(R.id.cache_size);
        cacheSizeTv.setText("Reading...");

        // Measuring folders runs off the main thread; "Reading..." stays until handleMsg receives
        // the result.
        Thread t = new Thread(new CalculateCacheSize());
        t.start();

        this.findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        this.findViewById(R.id.my_blacklist_link).setOnClickListener(this);

        this.findViewById(R.id.push_manage_link).setOnClickListener(this);

        mSp = getSharedPreferences("kkylive_user_info", MODE_PRIVATE);
        isReceive = mSp.getBoolean("user_setting_notice_receive", true);
        allBtn = (SwitchButton) findViewById(R.id.set_all_notice_switch_btn);
        // The saved value is applied before the listener is attached, so restoring it does not
        // call onCheckedChanged and rewrite the preference.
        allBtn.setChecked(isReceive);

        allBtn.setOnCheckedChangeListener(this);

        this.findViewById(R.id.clear_cache_link).setOnClickListener(this);

        this.findViewById(R.id.language_settings_link).setOnClickListener(this);

        // The stored int is used directly as a list index, so it must be 0 to 2. The default 0
        // selects the automatic entry; a saved 2 marks the English entry and shows its name.
        mCurrentLanguage = sp.getInt(KKY_CURRENT_LANGUAGE_CODE, 0);
        LANGUAGES.get(mCurrentLanguage).setSelected(true);

        languageView = (TextView) findViewById(R.id.current_language);
        languageView.setText(LANGUAGES.get(mCurrentLanguage).getName());

        MySelfInfo.getInstance().getCache(this);
        isLogin = MySelfInfo.getInstance().getId() != null;

        loginOutBtn = (Button) this.findViewById(R.id.login_out_btn);
        loginOutBtn.setOnClickListener(this);

        if (isLogin) {
            loginOutBtn.setVisibility(View.VISIBLE);

        } else {// 未登录不显示退出按钮
            loginOutBtn.setVisibility(View.GONE);
        }

        outCoverView = findViewById(R.id.logout_cover_view);
        // Started when logout is confirmed and stopped in logoutComplete, whatever the outcome.
        outing = (AnimationDrawable) findViewById(R.id.logout_view).getBackground();

        versionView = (TextView) findViewById(R.id.version_info);
        versionView.setText(String.format(getString(R.string.ui_settings_version_title), "1.0.9.6"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids without a case, including push_manage_link even though it has this listener, fall to
        // default and do nothing.
        switch (id) {
            case R.id.top_bar_back_btn:
                this.onBackPressed();
                break;
            case R.id.my_blacklist_link:

                Intent blacklist = new Intent(this, MyBlackList.class);
                this.startActivity(blacklist);
                break;
            case R.id.clear_cache_link:
                onClearCache();
                break;
            case R.id.language_settings_link:
                showLanguageOptions();
                break;
            case R.id.login_out_btn:
                onLoginOut();
                break;
            default:
                break;

        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Only the cache-size message is handled; its obj is the formatted string from cacheSize.
        switch (msg.what) {
            case HANDLER_MSG_SET_CACHE_MSG:
                cacheSizeTv.setText(msg.obj.toString());
                break;

            default:
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void onClearCache() {
        // Files are deleted only when the dialog reports onOk; cancel leaves everything as is.
        interactiveDialog(getString(R.string.ui_settings_cache_label), getString(R.string.ui_settings_cache_description), new OnDialogClickListener() {

            @Override
            public void onOk() {
                clearCache();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 语言选择
     */
    private void showLanguageOptions() {
        // The dialog is built once and reused, so it keeps the mCurrentLanguage it was created
        // with.
        if (null == languageOptionsWin) {
            languageOptionsWin = new LanguageOptionsWin(this, mCurrentLanguage);
            WindowManager.LayoutParams params = languageOptionsWin.getWindow().getAttributes();
            params.width = (int) KKYApp.getInstance().screenWidth;
        }

        languageOptionsWin.show();
    }

    /**
     * position is used as the list index and saved as is, so it must be 0 to 2. commit writes
     * synchronously, so the new value is stored before the event goes out and the screen closes.
     */
    public void switchLanguage(int position) {

        mCurrentLanguage = position;
        for (Language language : LANGUAGES) {
            language.setSelected(false);
        }

        LANGUAGES.get(position).setSelected(true);

        if (sp == null) {
            sp = getSharedPreferences(KKY_USER_LANGUAGE_CONFIG, MODE_PRIVATE);
        }

        // 保存选中的语言
        sp.edit().putInt(KKY_CURRENT_LANGUAGE_CODE, position).commit();

        // 通知其他界面修改语言
        EventBus.getDefault().post(new OnLanguageEvent());

        // 关闭设置界面
        UserSetting.this.finish();
    }

    /**
     * 登出
     */
    private void onLoginOut() {
        interactiveDialog(getString(R.string.ui_settings_logout_title), getString(R.string.ui_settings_logout_desc), new OnDialogClickListener() {

            @Override
            public void onOk() {

                if (outCoverView != null) {
                    outCoverView.setVisibility(View.VISIBLE);
                }

                if (outing != null) {
                    outing.start();
                }

                // 登出 TIM
                TIMManager.getInstance().logout(new TIMCallBack() {

                    @Override
                    public void onError(int code, String desc) {
                        logoutComplete(false);
                    }

                    @Override
                    public void onSuccess() {
                        // 关闭音视频
                        stopAVSDK();

                        MySelfInfo.getInstance().clearCache(UserSetting.this);
                        MySelfInfo.getInstance().loginOut();

                        loginOut();
                    }
                });

            }

            @Override
            public void onCancel() {

            }
        });

    }

    private void loginOut() {
        // 通知服务器登出
        String postUrl = "http://api.example/?svc=account&cmd=logout";
        // A server error also reports false, but by then the TIM session and local user info are
        // already cleared.
        OKHttp.post(postUrl, OKHttpParam.builder(false).jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {

            @Override
            public void onSuccess(Object model) {
                OKHttpResponseModel responseModel = (OKHttpResponseModel) model;
                KKYUtil.log("退出登录成功结果：" + responseModel.getResponseStr());
                logoutComplete(true);
            }

            @Override
            public void onErr(String errMsg) {
                KKYUtil.log("退出登录失败：" + errMsg);
                logoutComplete(false);
            }
        });
    }

    /**
     * Hides the cover only if it is visible and always stops the animation; a failure just removes
     * the cover, with no message.
     */
    private final void logoutComplete(boolean isSucc) {

        if (outCoverView != null && outCoverView.getVisibility() == View.VISIBLE) {
            outCoverView.setVisibility(View.INVISIBLE);
        }

        if (outing != null) {
            outing.stop();
        }

        if (isSucc) {
            Toast.makeText(UserSetting.this, "登出成功", Toast.LENGTH_LONG).show();

            Intent login = new Intent(this, Login.class);
            // The extra marks that Login was opened by a logout.
            login.putExtra("do_login_out", "login_out_action");
            startActivity(login);
            finish();
        }
    }

    public void stopAVSDK() {
        QavsdkControl.getInstance().stopContext();

    }

    /**
     * Adds the sizes of the internal cache and files folders. An exception stops the summing, so
     * if reading the files folder fails, only the cache folder size is returned. The external
     * cache folder is not counted.
     */
    public String cacheSize() {
        String path = getCacheDir().getPath();

        long cacheSize = 0;
        try {
            long size = CacheManager.getFolderSize(getCacheDir());
            cacheSize += size;
            KKYUtil.log(TAG, "内部临时缓存:" + size);

            path = getFilesDir().getPath();
            size = CacheManager.getFolderSize(getFilesDir());
            cacheSize += size;
            KKYUtil.log(TAG, "内部文件缓存:" + size);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return CacheManager.getFormatSize(cacheSize);
    }

    public void clearCache() {

        KKYUtil.log(TAG, "清除文件缓存....");
        // Deletes the internal cache, the internal files and, when present, the external cache.
        // The label is then set to fixed text rather than measured again.
        CacheManager.deleteFolderFile(getCacheDir().getPath(), true);
        CacheManager.deleteFolderFile(getFilesDir().getPath(), true);
        // 外部存储不可用时没有外部缓存目录
        if (getExternalCacheDir() != null) {
            CacheManager.deleteFolderFile(getExternalCacheDir().getPath(), true);
        }
        cacheSizeTv.setText("0.0M");

    }

    class CalculateCacheSize implements Runnable {

        @Override
        public void run() {
            // Runs on the worker thread started in onCreate; only the finished string is sent
            // through the handler.
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_MSG_SET_CACHE_MSG;
            msg.obj = cacheSize();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit stores the flag synchronously for the next onCreate; the app-wide flag is then
        // updated so it takes effect without a restart.
        mSp.edit().putBoolean("user_setting_notice_receive", isChecked).commit();

        KKYApp.getInstance().setShowNotice(isChecked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
