/*
 * Shows the signed-in user's profile, taken from the RoomCardInfo passed in the launching intent,
 * and lets each field be edited. Nickname, intro, job and location are edited in child activities,
 * and their results are applied in onActivityResult. Sex, relationship state, birthday and address
 * are chosen in popups, and each choice is posted alone to the user update endpoint. The avatar
 * runs through a longer chain: AvatarEditMenu, then a CropEvent on EventBus, then a handler
 * message, then a TUploadHelper upload, then onUploadResult, then updateHeader. Each accepted
 * change updates mUser, sometimes the MySelfInfo cache, and posts a UserEditEvent whose number
 * identifies the field. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.privavio.app.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.config.Config;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.UploadResultInfo;
import com.privavio.app.model.card.RoomCardInfo;
import com.privavio.app.model.event.CropEvent;
import com.privavio.app.model.event.UserEditEvent;
import com.privavio.app.model.list.LoveState;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.presenters.viewinterface.UploadView;
import com.privavio.app.supports.selector.OptionsPopupWindow;
import com.privavio.app.supports.selector.TimePopupWindow;
import com.privavio.app.supports.selector.WheelItem;
import com.privavio.app.upload.TUploadHelper;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.custom.WindowLayout;
import com.privavio.app.view.dialog.AvatarEditMenu;
import com.privavio.app.view.dialog.DatePicker;
import com.privavio.app.view.dialog.SexMenus;
import com.privavio.app.view.popupwindow.LoveStateSelector;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 个人信息编辑
 */
public class UserInfoEdit extends UIBase implements View.OnClickListener, UploadView, SexMenus.OnSexSelectedCallback {
    /**
     * Intent extra key under which the caller must put a Serializable RoomCardInfo; without it
     * onCreate finishes the activity and never binds the layout.
     */
    public static final String EXTRA_PARAM_USER_KEY = "extra_param_user";
    /**
     * Used both as the log tag and as the request tag handed to OKHttp.post for every update
     * request here.
     */
    public static final String TAG = "UserInfoEdit";

    /**
     * Last accepted profile state. Fields are written only after the server accepts a change or a
     * child activity returns RESULT_OK, and this same object goes out in every UserEditEvent.
     */
    private RoomCardInfo mUser;
    private WindowLayout mainView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the null check on mUser, so even an activity that finishes at once
        // stays subscribed until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // This activity is both the context and the UploadView callback, so upload results come
        // back through onUploadResult.
        uploader = new TUploadHelper(this, this, "avatar");
        myClipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        mScreenWidth = (int)KKYApp.getInstance().screenWidth;
        mUser = (RoomCardInfo)getIntent().getSerializableExtra(EXTRA_PARAM_USER_KEY);
        // With no user there is no layout and init never runs, so every view field stays null;
        // finishing here keeps click and upload paths from touching them.
        if(mUser == null){
            finish();
        }else{
            setContentView(R.layout.user_info_edit);
            init();
        }
    }

    /**
     * Passed to avatarMenu.show and compared in onPicCrop, so crop results raised for any other
     * tag are ignored.
     */
    private static final int PIC_SOURCE_TAG = 0x11;
    private static final int REQUEST_CODE_EDIT_NICK = 1;
    private static final int REQUEST_CODE_EDIT_INTRO = 2;
    private static final int REQUEST_CODE_EDIT_JOB = 3;
    private static final int REQUEST_CODE_EDIT_LOCATION = 4;
    /**
     * Message.what for the avatar upload. It shares the value 1 with REQUEST_CODE_EDIT_NICK, but
     * the two travel through separate channels (handler messages versus activity request codes),
     * so they never meet.
     */
    private static final int UPLOAD_HEADER = 1;
    private FrescoImageView headView;
    private TextView nameTv, introTv, birthTv, loveView, addrTv, jobView;
    private ImageView sexView;
    private AvatarEditMenu avatarMenu;
    private ImageView loadingImage;
    private RelativeLayout loadingBox;
    private AnimationDrawable uploadAni;
    private int mScreenWidth;
    private TUploadHelper uploader;
    private OptionsPopupWindow popupWindowAddress;
    /**
     * Parallel to cityItems: entry i here is province i, and cityItems.get(i) holds that
     * province's cities. Both are filled once, on the first showZonePop call.
     */
    private ArrayList<WheelItem> provinceItems = new ArrayList<>();
    private ArrayList<ArrayList<WheelItem>> cityItems = new ArrayList<>();
    private DatePicker pwTime;
    private LoveStateSelector loveStateSelector;
    private SexMenus sexMenus;
    /**
     * Binds the views and fills them from mUser. It must run after setContentView, because every
     * findViewById here depends on that layout.
     */
    public void init(){
        mainView = findViewById(R.id.user_info_edit_main_layout);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        findViewById(R.id.nick_link).setOnClickListener(this);
        headView = findViewById(R.id.user_head_view);
        headView.setOnClickListener(this);
        headView.setImageURI(Uri.parse(mUser.getAvatar()));
        nameTv = findViewById(R.id.nick_view);
        nameTv.setText(mUser.getNickname());
        findViewById(R.id.sex_link).setOnClickListener(this);
        sexView = findViewById(R.id.sex_icon_view);
        String sex = mUser.getSex();
        // Only "1" shows the male icon; any other value, including null or empty, shows the female
        // icon. resetSex and onSexSelected use the same rule.
        if("1".equals(sex)){
            sexView.setImageResource(R.mipmap.user_sex_icon_male);
        }else{
            sexView.setImageResource(R.mipmap.user_sex_icon_female);
        }
        findViewById(R.id.intro_link).setOnClickListener(this);
        introTv = findViewById(R.id.intro_view);
        introTv.setText(mUser.getIntro());
        TextView liveNo = findViewById(R.id.live_no_view);
        liveNo.setText(mUser.getUid());
        findViewById(R.id.live_no_link).setOnClickListener(this);
        findViewById(R.id.birth_link).setOnClickListener(this);
        birthTv = findViewById(R.id.birth_view);
        birthTv.setText(mUser.getBirthday());
        findViewById(R.id.love_link).setOnClickListener(this);
        loveView = findViewById(R.id.love_view);
        // Linear search of KKYApp.STATES for the entry whose id equals the stored value. If the
        // value is null or matches nothing, loveView keeps whatever text the layout gave it.
        for(LoveState state : KKYApp.STATES){
            if(mUser.getMerrage() != null && mUser.getMerrage().equals(state.getId())){
                loveView.setText(state.getTitle());
                break;
            }
        }
        findViewById(R.id.address_link).setOnClickListener(this);
        addrTv = findViewById(R.id.address_view);
        addrTv.setText(mUser.getAddress());
        findViewById(R.id.job_link).setOnClickListener(this);
        jobView = findViewById(R.id.job_view);
        jobView.setText(mUser.getJob());

        loadingBox = findViewById(R.id.loading_box);
        loadingImage = findViewById(R.id.loading_header_view);
        // The cast needs the loading image's background in the layout to be an AnimationDrawable;
        // uploadHeader starts it, and the upload callbacks stop it.
        uploadAni = (AnimationDrawable)loadingImage.getBackground();
    }

    @Override
    public void onClick(View v) {
        // Text fields open child activities with a request code and the current value as an extra;
        // the remaining fields open lazily created dialogs or popups.
        switch (v.getId()){
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
            case R.id.nick_link:
                Intent editNick = new Intent(this, UserInfoNickEdit.class);
                editNick.putExtra("extra_param_user_nick", mUser.getNickname());
                startActivityForResult(editNick, REQUEST_CODE_EDIT_NICK);
                break;
            case R.id.user_head_view:
                editHeadView();
                break;
            case R.id.sex_link:
                editSex();
                break;
            case R.id.intro_link:
                Intent editIntro = new Intent(this, UserInfoIntroEdit.class);
                editIntro.putExtra("extra_param_intro_key", mUser.getIntro());
                startActivityForResult(editIntro, REQUEST_CODE_EDIT_INTRO);
                break;
            case R.id.live_no_link:
                // Copies the uid as plain text to the clipboard and confirms with a top message;
                // nothing is sent to the server.
                myClip = ClipData.newPlainText("text", mUser.getUid());
                myClipboard.setPrimaryClip(myClip);
                mainView.showTopMsg(getString(R.string.id_copied_msg));
                break;
            case R.id.birth_link:
                showDatePicker();
                break;
            case R.id.love_link:
                if(loveStateSelector == null){
                    loveStateSelector = new LoveStateSelector(this);
                }
                String state = mUser.getMerrage();
                // A null or empty stored state is shown as "1", so the selector always gets a
                // preselected id.
                if(state == null || "".equals(state))
                    state = "1";
                loveStateSelector.show(state, getWindow().getDecorView());
                break;
            case R.id.address_link:
                Intent lc = new Intent(this, UserInfoEditLocation.class);
                lc.putExtra("extra_param_user_location", mUser.getAddress());
                startActivityForResult(lc, REQUEST_CODE_EDIT_LOCATION);
                break;
            case R.id.job_link:
                Intent editJob = new Intent(this, UserInfoJobEdit.class);
                editJob.putExtra("extra_param_user_job", mUser.getJob());
                startActivityForResult(editJob, REQUEST_CODE_EDIT_JOB);
                break;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what){
            case UPLOAD_HEADER:
                uploadHeader(msg.obj.toString());
                break;
        }
    }

    private void editSex(){
        // Built once and reused on later taps. The callback is this activity, so a choice lands in
        // onSexSelected.
        if(sexMenus == null){
            sexMenus = new SexMenus(this);
            WindowManager.LayoutParams lp = sexMenus.getWindow().getAttributes();
            lp.width = (int)KKYApp.screenWidth;
            sexMenus.setCallback(this);
        }
        sexMenus.show();
    }

    private ClipboardManager myClipboard;
    private ClipData myClip;
    @Override
    public void onSexSelected(final String sex) {
        if("1".equals(sex)){
            sexView.setImageResource(R.mipmap.user_sex_icon_male);
        }else{
            sexView.setImageResource(R.mipmap.user_sex_icon_female);
        }
        // Every update request here is built the same way: a builder(false) parameter set with
        // "platform" removed and one profile field added, posted as JSON.
        OKHttpParam param = OKHttpParam.builder(false);
        param.remove("platform");
        param.put("sex", sex);
        OKHttp.post("http://api.example/?svc=user&cmd=update", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                KKYUtil.log("OKHttpUIHandler", "修改性别结果：");
                MySelfInfo.getInstance().updateCacheString(UserInfoEdit.this, "user_sex", sex);
                mUser.setSex(sex);
                EventBus.getDefault().post(new UserEditEvent(3, mUser));
                mainView.showTopMsg(getString(R.string.ui_edit_success));
            }

            @Override
            public void onErr(String errMsg) {
                resetSex();
                mainView.showTopMsg(errMsg);
            }
        });
    }

    /**
     * Works only because mUser.setSex is called just on success, so mUser still holds the last
     * value the server accepted.
     */
    private void resetSex(){
        String sex = mUser.getSex();
        if("1".equals(sex)){
            sexView.setImageResource(R.mipmap.user_sex_icon_male);
        }else{
            sexView.setImageResource(R.mipmap.user_sex_icon_female);
        }
    }

    /**
     * Unlike sex, nothing visible changes until the server accepts. On success the label, mUser,
     * the "user_marriage" cache entry and a UserEditEvent with code 6 are all updated; on error
     * only the message is shown.
     */
    public void onLoveStateItemClick(final LoveState state) {
        KKYUtil.log(TAG, "点击了感情项：" + state.getTitle() + "@" + state.getId());
        OKHttpParam param = OKHttpParam.builder(false);
        param.remove("platform");
        param.put("merrage", state.getId());
        OKHttp.post("http://api.example/?svc=user&cmd=update", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                mUser.setMerrage(state.getId());
                loveView.setText(state.getTitle());
                MySelfInfo.getInstance().updateCacheString(UserInfoEdit.this, "user_marriage", state.getId());
                EventBus.getDefault().post(new UserEditEvent(6, mUser));
                mainView.showTopMsg(getString(R.string.ui_edit_success));
            }

            @Override
            public void onErr(String errMsg) {
                mainView.showTopMsg(errMsg);
            }
        });
    }

    @Subscribe
    public void onPicCrop(CropEvent event) {
        if(PIC_SOURCE_TAG == event.getSourceTagCode()){
            String path = event.getPath();
            if(path != null){
                Message msg = handler.obtainMessage();
                msg.what = UPLOAD_HEADER;
                msg.obj = event.getPath();
                handler.sendMessage(msg);
            }
        }
    }

    private void editHeadView(){
        // Guards against an early tap; avatarMenu is created once, with its width attribute set to
        // the screen width.
        if(mUser != null){
            if(avatarMenu == null){
                avatarMenu = new AvatarEditMenu(this);
                WindowManager.LayoutParams lp = avatarMenu.getWindow().getAttributes();
                lp.width = mScreenWidth;
            }
            avatarMenu.show(PIC_SOURCE_TAG);
        }
    }

    /**
     * Shows the loading overlay only when it is hidden, so a second call during an upload does not
     * restart the animation, then hands the path to uploader.uploadCover.
     */
    public void uploadHeader(String path){
        KKYUtil.log(TAG, "新头像图片路径:" + path);
        if(loadingBox.getVisibility() == View.GONE){
            loadingBox.setVisibility(View.VISIBLE);
            uploadAni.start();
        }
        uploader.uploadCover(path);
    }

    @Override
    public void onUploadProcess(int percent) {

    }

    @Override
    public void onUploadResult(int code, UploadResultInfo resultInfo) {
        if(code == 0){
            KKYUtil.log("图片上传成功：" + resultInfo.getKey());
            updateHeader(resultInfo.getKey(), resultInfo.getUrl());
        }else{
            KKYUtil.log("图片上传失败：" + code);
            mainView.showTopMsg(getString(R.string.ui_upload_failed) + ":" + code);
            if(loadingBox.getVisibility() == View.VISIBLE){
                loadingBox.setVisibility(View.GONE);
                uploadAni.stop();
            }
        }
    }

    @Override
    public void onUploadResult(int code, String key) {

    }

    /**
     * The server is sent the upload key, while mUser, the "user_avatar" cache entry and the image
     * view get the url. Both outcomes hide the loading overlay; success also posts a UserEditEvent
     * with code 1.
     */
    private void updateHeader(String key, final String url){
        OKHttpParam param = OKHttpParam.builder(false);
        param.remove("platform");
        param.put("avatar", key);
        OKHttp.post("http://api.example/?svc=user&cmd=update", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                OKHttpResponseModel m = (OKHttpResponseModel)model;
                KKYUtil.log("提交头像成功：" + m.getResponseStr());
                if(loadingBox.getVisibility() == View.VISIBLE){
                    loadingBox.setVisibility(View.GONE);
                    uploadAni.stop();
                }
                mUser.setAvatar(url);
                EventBus.getDefault().post(new UserEditEvent(1, mUser));
                MySelfInfo.getInstance().updateCacheString(UserInfoEdit.this, "user_avatar", url);
                headView.setImageURI(Uri.parse(url));
                mainView.showTopMsg(getString(R.string.ui_edit_success));
            }

            @Override
            public void onErr(String errMsg) {
                if(loadingBox.getVisibility() == View.VISIBLE){
                    loadingBox.setVisibility(View.GONE);
                    uploadAni.stop();
                }
                mainView.showTopMsg(errMsg);
            }
        });
    }

    /**
     * Created on first use with a year range from 100 years before the current year up to it; for
     * a current year Y, years Y-100 through Y can be picked. The picker always opens on today's
     * date, not on the stored birthday.
     */
    public void showDatePicker(){
        if(pwTime == null) {
            pwTime = new DatePicker(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
            WindowManager.LayoutParams lp = pwTime.getWindow().getAttributes();
            lp.width = mScreenWidth;
            int end = Calendar.getInstance().get(Calendar.YEAR);
            pwTime.setRange(end - 100, end);
            pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // Shows the formatted date before the server answers; updateBirth puts the old
                    // value back if the request fails.
                    birthTv.setText(KKYUtil.dateFormatYMD(date));
                    updateBirth(KKYUtil.dateFormatYMD(date));
                }
            });
        }
        pwTime.show(new Date());
    }

    /**
     * Builds the province and city lists on first use and reuses them after that. options1 is the
     * province index and option2 is the city index inside cityItems.get(options1); the third level
     * is not read.
     */
    public void showZonePop(){
        if(popupWindowAddress == null){
            popupWindowAddress = new OptionsPopupWindow(this);
            popupWindowAddress.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    //返回的分别是三个级别的选中位置
                    WheelItem prov = provinceItems.get(options1);
                    WheelItem city = cityItems.get(options1).get(option2);
                    // When province and city share a title, only one is shown. For example,
                    // province "A" with city "A" gives "A", while province "A" with city "B" gives
                    // "A B".
                    addrTv.setText(prov.getTitle().equals(city.getTitle())? prov.getTitle() : prov.getTitle() + " " + city.getTitle());
                    updateAddress(addrTv.getText().toString());
                }
            });
            String[] province = getResources().getStringArray(R.array.province_item);
            for (int i = 0; i < province.length; i++) {
                //省份
                provinceItems.add(new WheelItem(i + "", province[i]));
                //城市
                ArrayList<WheelItem> cityList = new ArrayList<>();
                // Config.ARRAY_CITY must have one array resource per entry of province_item, in
                // the same order, or this lookup fails for the extra provinces.
                String[] cities = getResources().getStringArray(Config.ARRAY_CITY[i]);
                for (int j = 0; j < cities.length; j++) {
                    cityList.add(new WheelItem(j + "", cities[j]));
                }
                cityItems.add(cityList);
            }
            popupWindowAddress.setPicker(provinceItems, cityItems, true);
            // Preselects the first province and its first city.
            popupWindowAddress.setSelectOptions(0, 0);
        }
        popupWindowAddress.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void updateBirth(final String birth){
        // The birth row stays unclickable while the request is in flight, so a second date cannot
        // be submitted over it. Both callbacks make it clickable again, and an error restores the
        // text from mUser.
        findViewById(R.id.birth_link).setClickable(false);
        OKHttpParam param = OKHttpParam.builder(false);
        param.remove("platform");
        param.put("birthday", birth);
        OKHttp.post("http://api.example/?svc=user&cmd=update", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                findViewById(R.id.birth_link).setClickable(true);
                KKYUtil.log("OKHttpUIHandler", "提交保存生日成功");
                mUser.setBirthday(birth);
                birthTv.setText(birth);
                EventBus.getDefault().post(new UserEditEvent(5, mUser));
                mainView.showTopMsg(getString(R.string.ui_edit_success));
            }

            @Override
            public void onErr(String errMsg) {
                findViewById(R.id.birth_link).setClickable(true);
                birthTv.setText(mUser.getBirthday());
                mainView.showTopMsg(errMsg);
            }
        });
    }

    public void updateAddress(final String address){
        // Same in-flight lock as updateBirth, on the address row. Success also writes the
        // "user_address" cache entry and posts a UserEditEvent with code 7.
        findViewById(R.id.address_link).setClickable(false);
        OKHttpParam param = OKHttpParam.builder(false);
        param.remove("platform");
        param.put("address", address);
        OKHttp.post("http://api.example/?svc=user&cmd=update", param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
            @Override
            public void onSuccess(Object model) {
                findViewById(R.id.address_link).setClickable(true);
                KKYUtil.log("OKHttpUIHandler", "提交保存地址结果");
                mUser.setAddress(address);
                addrTv.setText(address);
                MySelfInfo.getInstance().updateCacheString(UserInfoEdit.this, "user_address", address);
                EventBus.getDefault().post(new UserEditEvent(7, mUser));
                mainView.showTopMsg(getString(R.string.ui_edit_success));
            }

            @Override
            public void onErr(String errMsg) {
                findViewById(R.id.address_link).setClickable(true);
                addrTv.setText(mUser.getAddress());
                mainView.showTopMsg(errMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(REQUEST_CODE_EDIT_NICK == requestCode){
            if(Activity.RESULT_OK == resultCode){
                String nick = data.getStringExtra("result_param_user_nick");
                mUser.setNickname(nick);
                nameTv.setText(nick);
                // Nickname and intro are also written to the MySelfInfo cache; the job and
                // location branches below update only mUser, the view and the event.
                MySelfInfo.getInstance().updateCacheString(this, "user_nick", nick);
                EventBus.getDefault().post(new UserEditEvent(2, mUser));
                mainView.showTopMsg(getString(R.string.ui_edit_success));
            }
        }else if(REQUEST_CODE_EDIT_INTRO == requestCode){
            if(Activity.RESULT_OK == resultCode){
                String intro = data.getStringExtra("result_param_intro");
                mUser.setIntro(intro);
                introTv.setText(intro);
                MySelfInfo.getInstance().updateCacheString(this, "user_sign", intro);
                EventBus.getDefault().post(new UserEditEvent(4, mUser));
                mainView.showTopMsg(getString(R.string.ui_edit_success));
            }
        }else if(REQUEST_CODE_EDIT_JOB == requestCode){
            if(Activity.RESULT_OK == resultCode){
                String job = data.getStringExtra("result_param_user_job");
                mUser.setJob(job);
                jobView.setText(job);
                EventBus.getDefault().post(new UserEditEvent(8, mUser));
                mainView.showTopMsg(getString(R.string.ui_edit_success));
            }
        }else if(REQUEST_CODE_EDIT_LOCATION == requestCode){
            if(Activity.RESULT_OK == resultCode){
                String lc = data.getStringExtra("result_param_user_location");
                mUser.setAddress(lc);
                addrTv.setText(lc);
                EventBus.getDefault().post(new UserEditEvent(7, mUser));
                mainView.showTopMsg(getString(R.string.ui_edit_success));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate, which happens even when the activity finished
        // early for lack of a user.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
