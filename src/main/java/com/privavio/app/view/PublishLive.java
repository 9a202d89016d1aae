/*
 * Runs the screen where a user sets up a live broadcast before it starts: cover image, title, a
 * mode (public 0, private 1, priced 2), an optional company reference and at most one share
 * target. A cover goes from a crop event through the handler to an upload, and its URL lands in
 * title_url and fm_img. At creation a location check is queued: a cached address under two hours
 * old is reused, otherwise an AMap fix is taken, with Google geocoding as the fallback, and every
 * outcome is posted back to handleMsg. The start button checks cover and title, may share first,
 * and then onStartLive copies mLiveMode, title_url, friendIds and referInfo into CurLiveInfo,
 * opens RoomVideoRoom and finishes.
 */
package com.privavio.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.huobao.zhangying.R;
import com.privavio.app.api.listener.WindowLayoutListener;
import com.privavio.app.config.Config;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.GoogleAddress;
import com.privavio.app.model.GoogleLocation;
import com.privavio.app.model.GoogleLocationResult;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.ShareContent;
import com.privavio.app.model.entity.CompanyEntity;
import com.privavio.app.model.entity.LiveEntity;
import com.privavio.app.model.event.CropEvent;
import com.privavio.app.model.event.WeiXinEvent;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpCallback;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.upload.UploadPhotoTask;
import com.privavio.app.upload.UploadUIHandler;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.activitys.CompanySearch;
import com.privavio.app.view.custom.ShareMenu;
import com.privavio.app.view.custom.ViewTopPop;
import com.privavio.app.view.custom.WindowLayout;
import com.privavio.app.view.dialog.AvatarEditMenu;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

/**
 * Acts as its own click, touch, WindowLayout and AMap location listener, so each callback below
 * switches on the view id, message code or location result it receives.
 */
public class PublishLive extends BaseShare implements View.OnClickListener
        , View.OnTouchListener, WindowLayoutListener, AMapLocationListener {

    public final static String TAG = "PublishLive";
    /**
     * Extra whose value is the string "0", "1" or "2", taken from mLiveMode in onStartLive.
     */
    public static final String EXTRA_LIVE_TYPE = "extra_live_type";
    /**
     * Message codes handled in handleMsg; they must stay distinct from UPLOAD_HEADER because all
     * three share that switch.
     */
    private final static int HANDLE_CHECK_LOCATION = 0x89;
    private final static int HANDLE_UPDATE_LOCATION = 0x90;
    /**
     * Request code for FriendsPicker; its result is read in onActivityResult.
     */
    public static final int REQUEST_PICK_FRIENDS_CODE = 0x88;
    /**
     * The same key reads the picker's result and passes the chosen ids on to RoomVideoRoom.
     */
    public static final String EXTRA_FRIEND_IDS = "extra_friend_ids";
    /**
     * 1000 * 60 * 60 * 2 = 7,200,000 ms; checkLocation reuses a cached address only while it is
     * younger than this.
     */
    public static final long UPDATE_PERIOD = 1000 * 60 * 60 * 2;// 2小时
    /**
     * Request code for CompanySearch, matched in onActivityResult.
     */
    private static final int COMPANY_SEL = 3;
    /**
     * Message code carrying a cropped image path from onPicCrop to uploadPhoto.
     */
    private static final int UPLOAD_HEADER = 2;
    private Context context;
    private String priceStr;
    private TextView price_tv;
    private LinearLayout lin_price;

    /**
     * Address text; handleMsg sets it from a lookup or the default string, and checkLocation sets
     * it from the cache.
     */
    private String mLocation;
    /**
     * Stays 0 until initView runs; it sizes both the tip bubble and the avatar menu.
     */
    private int mScreenWidth = 0;

    /**
     * Tip bubble for share toggles; any click or touch-down on the root view closes it.
     */
    private ViewTopPop pop;
    private View shareBar;
    private ShareMenu shareFBSwitch;
    private ShareMenu shareInsSwitch;
    private ShareMenu shareSinaSwitch;
    private ShareMenu shareFriendsSwitch;
    private ShareMenu shareWXSwitch;
    private ShareMenu shareQQSwitch;
    private ShareMenu shareZoneSwitch;
    private EditText titleInput;

    //开始按钮
    private Button startBtn;
    private EditText editText;
    /**
     * Reused for each share button: it is filled with the tapped button's global bounds so pop can
     * anchor to them.
     */
    private Rect mBtnRect = new Rect();
    /**
     * Built in startShare, and released and cleared in finish or onDestroy, whichever comes first.
     */
    private ShareContent shareContent = null;

    /**
     * Created on the first location request only, then reused; it is stopped in finish and
     * destroyed in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    private WindowLayout mainView;
    private ImageView privateIcon;
    private TextView privateTitle;
    private ImageView priceIcon;
    private TextView priceTitle;
    private ImageView publicIcon;
    private TextView publicTitle;
    private ImageView fm_img;
    private TextView company_tv;
    private RelativeLayout re_company;
    /**
     * Broadcast mode: 0 public, 1 private, 2 priced; onStartLive turns it into the live type
     * string.
     */
    private int mLiveMode = 0;
    /**
     * Created on the first cover tap and kept for later taps.
     */
    private AvatarEditMenu avatarMenu;
    private UploadPhotoTask photoTask;

    /**
     * Passed to avatarMenu.show and checked in onPicCrop, so only crops started from this screen
     * trigger an upload.
     */
    private static final int PIC_SOURCE_TAG = 0x11;//拍照或者从相册选择照片需要的

    /**
     * Request code for the runtime permission request in goCreateAVRoom.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 102;

    /**
     * Single instance that onActivityResult fills in; the same object is assigned to
     * CurLiveInfo.referInfo.
     */
    private LiveEntity.ReferInfoBean referInfo = new LiveEntity.ReferInfoBean();

    /**
     * Uploads the cropped file under the "cover" type. Only the success path changes title_url,
     * which startShare requires before it goes any further.
     */
    private void uploadPhoto(String path) {
        photoTask = new UploadPhotoTask(new UploadUIHandler() {

            @Override
            public void onUploadSuccess(String ImageKey, String Url) {
                KKYUtil.log("ImageKey:" + ImageKey);
                KKYUtil.log("Ulr:" + Url);
                L.e(ImageKey + "<>" + Url);
                title_url = Url;
                if (!TextUtils.isEmpty(title_url)) {
                    // String.replace swaps every occurrence of "file", not only the first; the
                    // empty check above keeps a null URL from reaching it.
                    title_url = title_url.replace("file", "costj");
                }
                // The upload can finish after the activity is gone, and Glide refuses to start a
                // load for a destroyed activity.
                if (!isDestroyed()) {
                    Glide.with(PublishLive.this).load(title_url).into(fm_img);
                }

            }

            @Override
            public void onUploadCancel() {
                // Cancel and failure show the same message and leave title_url alone, so any
                // earlier cover stays in use.
                mainView.showTopMsg(getString(R.string.ui_upload_failed));
            }

            @Override
            public void onUploadFailed(int errCode, String errMsg) {
                mainView.showTopMsg(getString(R.string.ui_upload_failed));
            }
        });
        photoTask.executeUpload(path, "cover");
    }

    /**
     * Cover URL; empty until an upload succeeds, then used as the share image and as the
     * CurLiveInfo cover.
     */
    private String title_url;

    /**
     * Sends fileKey as the "cover" field to the user update endpoint; on success it stores url
     * with the same "file" rewrite and shows it in fm_img.
     */
    private void updateAvatar(final String fileKey, final String url) {
        OKHttpParam param = OKHttpParam.builder(false);
        // The request body goes out without a platform entry, and cover is the only field this
        // method adds.
        param.remove("platform");
        param.put("cover", fileKey);
        OKHttp.post("http://api.example/?svc=user&cmd=update", param.jsonParam(), TAG,
                new OKHttpUIHandler(OKHttpResponseModel.class) {

                    @Override
                    public void onSuccess(Object Model) {
                        OKHttpResponseModel response = (OKHttpResponseModel) Model;

                        KKYUtil.log("提交头像成功：" + response.getResponseStr());
                        title_url = url;
                        if (!TextUtils.isEmpty(title_url)) {
                            title_url = title_url.replace("file", "costj");
                        }
                        Glide.with(PublishLive.this).load(title_url).into(fm_img);
                    }

                    @Override
                    public void onErr(String err) {
                        if (mainView != null) {
                            mainView.showTopMsg(err);
                        }
                    }
                });
    }

    /**
     * EventBus subscriber for crop results. Events with another source tag or a null path are
     * ignored; otherwise the path is posted as UPLOAD_HEADER, so the upload starts from handleMsg
     * and not inside this callback.
     */
    @Subscribe
    public void onPicCrop(CropEvent event) {
        if (PIC_SOURCE_TAG == event.getSourceTagCode()) {
            String path = event.getPath();
            L.e("onPicCrop ");
            if (path != null) {
                L.e("onPicCrop " + path);
                Message msg = handler.obtainMessage();
                msg.what = UPLOAD_HEADER;
                msg.obj = event.getPath();
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else; the matching unregister happens in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.publish_live);
        context = this;
        // Queued on the handler rather than called directly, so the location lookup starts from
        // handleMsg.
        handler.sendEmptyMessage(HANDLE_CHECK_LOCATION);
        mainView = (WindowLayout) findViewById(R.id.publish_view);
        // Lets onInterceptTouch hide the keyboard when the user touches anywhere in the layout.
        mainView.addWindowLayoutListener(this);
        // Must follow setContentView, because every findViewById in initView depends on the
        // inflated layout.
        initView();

        KKYUtil.log("PublishLive create use:" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Binds the views and click targets. The initial selection marks public, matching mLiveMode's
     * starting value of 0.
     */
    private void initView() {

        findViewById(R.id.publish_view).setOnTouchListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        titleInput = (EditText) findViewById(R.id.live_title);
        findViewById(R.id.public_mode).setOnClickListener(this);
        findViewById(R.id.private_mode).setOnClickListener(this);
        findViewById(R.id.price_mode).setOnClickListener(this);
        publicIcon = (ImageView) findViewById(R.id.publish_public_mode_icon);
        publicTitle = (TextView) findViewById(R.id.publish_public_mode_title);
        publicTitle.setSelected(true);
        privateIcon = (ImageView) findViewById(R.id.publish_private_mode_icon);
        privateTitle = (TextView) findViewById(R.id.publish_private_mode_title);
        privateTitle.setSelected(false);
        priceIcon = (ImageView) findViewById(R.id.publish_price_mode_icon);
        priceTitle = (TextView) findViewById(R.id.publish_price_mode_title);
        priceTitle.setSelected(false);
        price_tv = (TextView) findViewById(R.id.price_tv);
        lin_price = (LinearLayout) findViewById(R.id.lin_price);
        fm_img = (ImageView) findViewById(R.id.fm_img);
        company_tv = (TextView) findViewById(R.id.company_tv);
        re_company = (RelativeLayout) findViewById(R.id.re_company);
        re_company.setOnClickListener(this);


        fm_img.setOnClickListener(this);
        // initShareBar assigns startBtn, so it has to run before the startBtn line below or that
        // line hits a null field.
        initShareBar();

        startBtn.setOnClickListener(this);
        pop = new ViewTopPop(this);
        // Screen width comes from the application singleton and is cast to whole pixels.
        mScreenWidth = (int) KKYApp.getInstance().screenWidth;
    }

    /**
     * Gives each of the seven share switches on and off icons plus on and off tip texts;
     * refreshShareState later shows one of those texts in pop. Also binds the start button.
     */
    private void initShareBar() {
        shareBar = findViewById(R.id.share_bar);
        shareSinaSwitch = (ShareMenu) findViewById(R.id.open_share_to_sina_btn);
        shareSinaSwitch.setResOn(R.mipmap.open_share_to_sina_on);
        shareSinaSwitch.setResOff(R.mipmap.open_share_to_sina_off);
        shareSinaSwitch.setMsgOff(getString(R.string.ui_sina_off));
        shareSinaSwitch.setMsgOn(getString(R.string.ui_sina_on));
        shareSinaSwitch.setOnClickListener(this);

        shareFriendsSwitch = (ShareMenu) findViewById(R.id.open_share_to_friends_btn);
        shareFriendsSwitch.setResOn(R.mipmap.open_share_to_friends_on);
        shareFriendsSwitch.setResOff(R.mipmap.open_share_to_friends_off);
        shareFriendsSwitch.setMsgOff(getString(R.string.ui_friends_off));
        shareFriendsSwitch.setMsgOn(getString(R.string.ui_friends_on));
        shareFriendsSwitch.setOnClickListener(this);

        shareWXSwitch = (ShareMenu) findViewById(R.id.open_share_to_wx_btn);
        shareWXSwitch.setResOn(R.mipmap.open_share_to_wx_on);
        shareWXSwitch.setResOff(R.mipmap.open_share_to_wx_off);
        shareWXSwitch.setMsgOff(getString(R.string.ui_wx_off));
        shareWXSwitch.setMsgOn(getString(R.string.ui_wx_on));
        shareWXSwitch.setOnClickListener(this);

        shareQQSwitch = (ShareMenu) findViewById(R.id.open_share_to_qq_btn);
        shareQQSwitch.setResOn(R.mipmap.open_share_to_qq_on);
        shareQQSwitch.setResOff(R.mipmap.open_share_to_qq_off);
        shareQQSwitch.setMsgOff(getString(R.string.ui_qq_off));
        shareQQSwitch.setMsgOn(getString(R.string.ui_qq_on));
        shareQQSwitch.setOnClickListener(this);

        shareZoneSwitch = (ShareMenu) findViewById(R.id.open_share_to_qq_zone_btn);
        shareZoneSwitch.setResOn(R.mipmap.open_share_to_qq_zone_on);
        shareZoneSwitch.setResOff(R.mipmap.open_share_to_qq_zone_off);
        shareZoneSwitch.setMsgOff(getString(R.string.ui_qz_off));
        shareZoneSwitch.setMsgOn(getString(R.string.ui_qz_on));
        shareZoneSwitch.setOnClickListener(this);

        shareFBSwitch = (ShareMenu) findViewById(R.id.open_share_to_fb_btn);
        shareFBSwitch.setResOn(R.mipmap.open_share_to_fb_on);
        shareFBSwitch.setResOff(R.mipmap.open_share_to_fb_off);
        shareFBSwitch.setMsgOff(getString(R.string.ui_fb_off));
        shareFBSwitch.setMsgOn(getString(R.string.ui_fb_on));
        shareFBSwitch.setOnClickListener(this);

        shareInsSwitch = (ShareMenu) findViewById(R.id.open_share_to_ins_btn);
        shareInsSwitch.setResOn(R.mipmap.open_share_to_ins_on);
        shareInsSwitch.setResOff(R.mipmap.open_share_to_ins_off);
        shareInsSwitch.setMsgOff(getString(R.string.ui_ins_off));
        shareInsSwitch.setMsgOn(getString(R.string.ui_ins_on));
        shareInsSwitch.setOnClickListener(this);

        startBtn = (Button) findViewById(R.id.go_create_av_room);
        startBtn.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (view.getId() == R.id.publish_view) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Any open bubble is closed first, so refreshShareState can show a fresh one for the
        // button just tapped.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        switch (view.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;
            case R.id.fm_img:
                if (avatarMenu == null) {
                    avatarMenu = new AvatarEditMenu(PublishLive.this);
                    // The width is set only when the menu is first created; later taps reuse that
                    // setting.
                    avatarMenu.getWindow().getAttributes().width = mScreenWidth;
                }
                avatarMenu.show(PIC_SOURCE_TAG);
                break;
            case R.id.re_company:
                Intent intent = new Intent(this, CompanySearch.class);
                startActivityForResult(intent, COMPANY_SEL);

                break;
            case R.id.public_mode:
                switchPublishMode(0);
                break;
            case R.id.private_mode:
                // Private mode goes through the friend picker, which switches the mode before the
                // picker opens.
                gotoPickerFriends();
                break;
            case R.id.price_mode:
                // Only opens the price dialog; mLiveMode becomes 2 only when a non-empty price is
                // confirmed there.
                showAlert();
                break;
            case R.id.open_share_to_fb_btn:
                refreshShareState(view.getId());
                break;
            case R.id.open_share_to_ins_btn:
                refreshShareState(view.getId());
                break;
            case R.id.open_share_to_sina_btn:
                refreshShareState(view.getId());
                break;
            case R.id.open_share_to_friends_btn:
                refreshShareState(view.getId());
                break;
            case R.id.open_share_to_wx_btn:
                refreshShareState(view.getId());
                break;
            case R.id.open_share_to_qq_btn:
                refreshShareState(view.getId());
                break;
            case R.id.open_share_to_qq_zone_btn:
                refreshShareState(view.getId());
                break;
            case R.id.go_create_av_room:
                startShare();
                break;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case UPLOAD_HEADER:
                // obj is the path string that onPicCrop posted.
                uploadPhoto(msg.obj.toString());
                break;
            case HANDLE_CHECK_LOCATION:
                checkLocation();
                break;
            case HANDLE_UPDATE_LOCATION:
                if (msg.obj == null) {
                    mLocation = getString(R.string.default_location);
                } else {
                    mLocation = msg.obj.toString();
                    //缓存到本地
                    MySelfInfo.getInstance().updateCacheString(PublishLive.this, "user_last_location", mLocation);
                    MySelfInfo.getInstance().updateCacheLong(PublishLive.this, "user_last_location_update_time", System.currentTimeMillis());
                }
                CurLiveInfo.setAddress(mLocation);
                break;
        }
    }

    /**
     * Reuses a cached address if it is under UPDATE_PERIOD old. For example, a fix from 90 minutes
     * ago gives 5,400,000 < 7,200,000 and is reused without starting the client, while one from 3
     * hours ago gives 10,800,000 and triggers a new fix. With no cached address, the age check is
     * skipped.
     */
    private void checkLocation() {
        //先拿上次记录的地址
        mLocation = MySelfInfo.getInstance().getLastLocation();
        if (mLocation != null) {
            long lastTime = MySelfInfo.getInstance().getLocationUpdateTime();
            if (System.currentTimeMillis() - lastTime < UPDATE_PERIOD) {//2小时内的位置信息
                CurLiveInfo.setAddress(mLocation);
                return;
            }
        }
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        }
        // The option and the listener are set again on every call, including when an existing
        // client is being reused.
        mLocationClient.setLocationOption(KKYApp.LP);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        KKYUtil.log("高德定位返回：" + amapLocation.getErrorCode() + "--" + amapLocation.getErrorInfo());
        CoordinateConverter converter = new CoordinateConverter(this);
        boolean isInChina = converter.isAMapDataAvailable(amapLocation.getLatitude(), amapLocation.getLongitude());
        if (isInChina) {
            KKYUtil.log("高德当前地理位置：中国境内");
            String city = null;
            if (amapLocation.getErrorCode() == 0) {
                String address = amapLocation.getAddress();
                String country = amapLocation.getCountry();//国
                String state = amapLocation.getProvince();//省
                String district = amapLocation.getCity();
                KKYUtil.log("定位地址：" + address);
                KKYUtil.log("定位国家：" + country);
                KKYUtil.log("定位省份：" + state);
                KKYUtil.log("定位城市 ：" + district);
                if (state != null) {
                    // Province and city suffixes are trimmed and joined. For example, province
                    // "A省" and city "B市" become "A·" and "B", giving "A·B".
                    state = state.replace("省", "·");
                }
                if (district != null) {
                    district = district.replace("市", "");
                }
                city = state + district;
            } else {
                KKYUtil.log("定位失败：" + amapLocation.getErrorCode() + "@" + amapLocation.getErrorInfo());
            }
            if (city != null) {
                updateLocation(city);
                return;
            }
        }
        // The language part is added after the coordinates, so it becomes its own query parameter.
        // For example, latitude 31.2 and longitude 121.5 give "31.2,121.5&language=" followed by
        // the resource string.
        String cp = amapLocation.getLatitude() + "," + amapLocation.getLongitude() + "&language=" + getString(R.string.language);
        KKYUtil.log("Google定位Api调用：" + cp);
        // result_type limits the answer to country and administrative-area results.
        OKHttp.get("https://maps.googleapis.com/maps/api/geocode/json?result_type=country|administrative_area_level_1|administrative_area_level_2|administrative_area_level_3&key=YOUR_GOOGLE_MAPS_API_KEY&latlng=" + cp, TAG, new OKHttpCallback(false) {
            @Override
            public void onSuccess(String responseStr) {
                KKYUtil.log("Google定位Api成功响应：" + responseStr);
                String city = null;
                // Any parse problem, such as an empty results list or a missing field, is caught,
                // leaving city null so that handleMsg falls back to the default location.
                try {
                    GoogleLocation gl = OKHttp.GSON.fromJson(responseStr, GoogleLocation.class);
                    // Takes the long name of the first component of the first result.
                    List<GoogleAddress> lgaa = ((GoogleLocationResult) gl.getResults().get(0)).getAddress_components();
                    if (lgaa.size() > 0) {
                        city = lgaa.get(0).getLong_name();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateLocation(city);
            }

            @Override
            public void onErr(String err) {
                KKYUtil.log("Google定位Api失败：" + err);
                //更新位置信息
                updateLocation(null);
            }
        });


    }

    /**
     * Every location outcome (AMap name, Google name or null) ends up as the same
     * HANDLE_UPDATE_LOCATION message, so caching and CurLiveInfo updates happen in one place.
     */
    private final void updateLocation(String city) {
        Message message = handler.obtainMessage();
        message.what = HANDLE_UPDATE_LOCATION;
        message.obj = city;
        handler.sendMessage(message);
    }

    /**
     * 切换推流模式
     *
     * @param mode
     */
    private void switchPublishMode(int mode) {
        // Does nothing when the mode is already current. Mode 1 hides the share bar with
        // INVISIBLE, which keeps its layout space, and highlights private; any other value shows
        // the bar and highlights public. The price icon is never changed here.
        if (mLiveMode != mode) {
            mLiveMode = mode;
            if (mode == 1) { //私密

                if (shareBar.getVisibility() == View.VISIBLE) {
                    shareBar.setVisibility(View.INVISIBLE);
                }

                publicIcon.setImageResource(R.drawable.publish_public_mode_normal);
                privateIcon.setImageResource(R.drawable.publish_private_mode_selected);
                publicTitle.setSelected(false);
                privateTitle.setSelected(true);
            } else { //公开0//收费2
                if (shareBar.getVisibility() != View.VISIBLE) {
                    shareBar.setVisibility(View.VISIBLE);
                }
                publicIcon.setImageResource(R.drawable.publish_public_mode_selected);
                privateIcon.setImageResource(R.drawable.publish_private_mode_normal);
                publicTitle.setSelected(true);
                privateTitle.setSelected(false);
            }
        }
    }

    /**
     * Keeps at most one share switch checked: it flips the tapped switch and forces all the others
     * off. The bubble shows the text for the state being entered, so tapping a checked switch
     * shows its off message. shareSinaSwitch, shareFriendsSwitch and shareWXSwitch first check
     * that the matching app is installed; if it is not, they show a toast and change nothing.
     */
    public void refreshShareState(int id) {
        switch (id) {
            case R.id.open_share_to_fb_btn: //点击了facebook
                // The bounds are captured before the bubble is shown, because the bubble is placed
                // relative to them.
                shareFBSwitch.getGlobalVisibleRect(mBtnRect);
                if (shareFBSwitch.isChecked()) {
                    pop.showAtLocation(getWindow().getDecorView(), shareFBSwitch.getMsgOff(), mBtnRect, mScreenWidth);
                } else {
                    pop.showAtLocation(getWindow().getDecorView(), shareFBSwitch.getMsgOn(), mBtnRect, mScreenWidth);
                }
                // isChecked is read before refreshState, so the switch ends up in the opposite of
                // its old state.
                shareFBSwitch.refreshState(!shareFBSwitch.isChecked());
                shareInsSwitch.refreshState(false);
                shareZoneSwitch.refreshState(false);
                shareSinaSwitch.refreshState(false);
                shareFriendsSwitch.refreshState(false);
                shareWXSwitch.refreshState(false);
                shareQQSwitch.refreshState(false);
                break;
            case R.id.open_share_to_ins_btn: //点击了instagram
                shareInsSwitch.getGlobalVisibleRect(mBtnRect);
                if (shareInsSwitch.isChecked()) {
                    pop.showAtLocation(getWindow().getDecorView(), shareInsSwitch.getMsgOff(), mBtnRect, mScreenWidth);
                } else {
                    pop.showAtLocation(getWindow().getDecorView(), shareInsSwitch.getMsgOn(), mBtnRect, mScreenWidth);
                }
                shareInsSwitch.refreshState(!shareInsSwitch.isChecked());
                shareFBSwitch.refreshState(false);
                shareZoneSwitch.refreshState(false);
                shareSinaSwitch.refreshState(false);
                shareFriendsSwitch.refreshState(false);
                shareWXSwitch.refreshState(false);
                shareQQSwitch.refreshState(false);
                break;
            case R.id.open_share_to_sina_btn: //点击了新浪微博
                if (!KKYApp.mSinaShareAPI.isWeiboAppInstalled()) {
                    Toast.makeText(this, "新浪微博未安装!", Toast.LENGTH_LONG).show();
                    // Leaving the switch here keeps every share switch as it was.
                    break;
                }
                shareSinaSwitch.getGlobalVisibleRect(mBtnRect);
                if (shareSinaSwitch.isChecked()) {
                    pop.showAtLocation(getWindow().getDecorView(), shareSinaSwitch.getMsgOff(), mBtnRect, mScreenWidth);
                } else {
                    pop.showAtLocation(getWindow().getDecorView(), shareSinaSwitch.getMsgOn(), mBtnRect, mScreenWidth);
                }
                shareSinaSwitch.refreshState(!shareSinaSwitch.isChecked());
                shareInsSwitch.refreshState(false);
                shareFBSwitch.refreshState(false);
                shareFriendsSwitch.refreshState(false);
                shareWXSwitch.refreshState(false);
                shareQQSwitch.refreshState(false);
                shareZoneSwitch.refreshState(false);
                break;
            case R.id.open_share_to_friends_btn: //点击了朋友圈
                if (!KKYApp.mWeiXinAPI.isWXAppInstalled()) {
                    Toast.makeText(this, "微信未安装!", Toast.LENGTH_LONG).show();
                    break;
                }
                shareFriendsSwitch.getGlobalVisibleRect(mBtnRect);
                if (shareFriendsSwitch.isChecked()) {
                    pop.showAtLocation(getWindow().getDecorView(), shareFriendsSwitch.getMsgOff(), mBtnRect, mScreenWidth);
                } else {
                    pop.showAtLocation(getWindow().getDecorView(), shareFriendsSwitch.getMsgOn(), mBtnRect, mScreenWidth);
                }
                shareFriendsSwitch.refreshState(!shareFriendsSwitch.isChecked());
                shareInsSwitch.refreshState(false);
                shareFBSwitch.refreshState(false);
                shareSinaSwitch.refreshState(false);
                shareWXSwitch.refreshState(false);
                shareQQSwitch.refreshState(false);
                shareZoneSwitch.refreshState(false);
                break;
            case R.id.open_share_to_wx_btn: //点击了微信好友
                if (!KKYApp.mWeiXinAPI.isWXAppInstalled()) {
                    Toast.makeText(this, "微信未安装!", Toast.LENGTH_LONG).show();
                    break;
                }
                shareWXSwitch.getGlobalVisibleRect(mBtnRect);
                if (shareWXSwitch.isChecked()) {
                    pop.showAtLocation(getWindow().getDecorView(), shareWXSwitch.getMsgOff(), mBtnRect, mScreenWidth);
                } else {
                    pop.showAtLocation(getWindow().getDecorView(), shareWXSwitch.getMsgOn(), mBtnRect, mScreenWidth);
                }
                shareWXSwitch.refreshState(!shareWXSwitch.isChecked());
                shareInsSwitch.refreshState(false);
                shareFBSwitch.refreshState(false);
                shareSinaSwitch.refreshState(false);
                shareFriendsSwitch.refreshState(false);
                shareQQSwitch.refreshState(false);
                shareZoneSwitch.refreshState(false);
                break;
            case R.id.open_share_to_qq_btn: //点击了qq好友
                shareQQSwitch.getGlobalVisibleRect(mBtnRect);
                if (shareQQSwitch.isChecked()) {
                    pop.showAtLocation(getWindow().getDecorView(), shareQQSwitch.getMsgOff(), mBtnRect, mScreenWidth);
                } else {
                    pop.showAtLocation(getWindow().getDecorView(), shareQQSwitch.getMsgOn(), mBtnRect, mScreenWidth);
                }
                shareQQSwitch.refreshState(!shareQQSwitch.isChecked());
                shareInsSwitch.refreshState(false);
                shareFBSwitch.refreshState(false);
                shareSinaSwitch.refreshState(false);
                shareFriendsSwitch.refreshState(false);
                shareWXSwitch.refreshState(false);
                shareZoneSwitch.refreshState(false);
                break;
            case R.id.open_share_to_qq_zone_btn: //点击了qq空间
                shareZoneSwitch.getGlobalVisibleRect(mBtnRect);
                if (shareZoneSwitch.isChecked()) {
                    pop.showAtLocation(getWindow().getDecorView(), shareZoneSwitch.getMsgOff(), mBtnRect, mScreenWidth);
                } else {
                    pop.showAtLocation(getWindow().getDecorView(), shareZoneSwitch.getMsgOn(), mBtnRect, mScreenWidth);
                }
                shareZoneSwitch.refreshState(!shareZoneSwitch.isChecked());
                shareFBSwitch.refreshState(false);
                shareInsSwitch.refreshState(false);
                shareSinaSwitch.refreshState(false);
                shareFriendsSwitch.refreshState(false);
                shareWXSwitch.refreshState(false);
                shareQQSwitch.refreshState(false);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the cover first, then the title, and stops at the first one missing. Private mode
     * starts straight away with no sharing. Otherwise the share content goes to the first checked
     * switch in the fixed order below, using that switch's code: Sina 7, friends 6, WX 5, QQ 8,
     * zone 9, FB 1, Ins 3. When no switch is checked, the live starts at once.
     */
    private void startShare() {
        if (TextUtils.isEmpty(title_url)) {
            Toast.makeText(this, "请设置直播封面", Toast.LENGTH_SHORT).show();
            return;
        }
        String title = titleInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入直播标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mLiveMode == 1) {
            onStartLive();
            return;
        }
        String name = MySelfInfo.getInstance().getNickName();
        // The liveid parameter carries the title text as typed.
        String target_url = "http://api.example/?svc=share&cmd=index&uid=" + MySelfInfo.getInstance().getId() + "&liveid=" + title;
        String share_img = title_url;
        shareContent = new ShareContent(this);
        shareContent.setLiveTitle(name, title);
        shareContent.setLiveSummary();
        shareContent.setImageUrl(share_img);
        shareContent.setTargetUrl(target_url);
        if (shareSinaSwitch.isChecked()) {
            onRequestShareContentTo(7, shareContent);
            return;
        }
        if (shareFriendsSwitch.isChecked()) {
            onRequestShareContentTo(6, shareContent);
            return;
        }
        if (shareWXSwitch.isChecked()) {
            onRequestShareContentTo(5, shareContent);
            return;
        }
        if (shareQQSwitch.isChecked()) {
            onRequestShareContentTo(8, shareContent);
            return;
        }
        if (shareZoneSwitch.isChecked()) {
            onRequestShareContentTo(9, shareContent);
            return;
        }
        if (shareFBSwitch.isChecked()) {
            onRequestShareContentTo(1, shareContent);
            return;
        }
        if (shareInsSwitch.isChecked()) {
            onRequestShareContentTo(3, shareContent);
            return;
        }
        onStartLive();
    }

    @Override
    protected void onPlatformShareBack(int code) {
        super.onPlatformShareBack(code);
        onStartLive();
    }

    private void gotoPickerFriends() {

        // The mode switches before the picker returns, so if the picker is cancelled the mode
        // stays at 1 and only friendIds is cleared.
        switchPublishMode(1);
        Intent pickFriend = new Intent(this, FriendsPicker.class);
        startActivityForResult(pickFriend, REQUEST_PICK_FRIENDS_CODE);
    }

    /**
     * Friend ids from the picker; null after a cancel, and forwarded only when non-empty.
     */
    private String[] friendIds;

    /**
     * Maps mLiveMode to the live type: 1 gives "1", sets isPrivate and adds any friend ids; 2
     * gives "2"; anything else keeps "0". For example, a confirmed price gives type "2" with
     * isPrivate false. Host details, the cover and referInfo are copied into CurLiveInfo before
     * the room opens, and then finish() closes this screen.
     */
    private void onStartLive() {
        Intent intent = new Intent(this, RoomVideoRoom.class);
        intent.putExtra("id_status", 1);
        String type = "0";
        // Reset first, so that only mode 1 leaves isPrivate true.
        CurLiveInfo.isPrivate = false;
        if (mLiveMode == 1) {
            if (friendIds != null && friendIds.length > 0) {
                intent.putExtra(EXTRA_FRIEND_IDS, friendIds);
            }
            type = "1";
            CurLiveInfo.isPrivate = true;
        } else if (mLiveMode == 2) {
            type = "2";
        }
        intent.putExtra(EXTRA_LIVE_TYPE, type);
        MySelfInfo.getInstance().setIdStatus(1);
        //将房间信息记录到CurLiveInfo(JavaBean)
        CurLiveInfo.setHostName(MySelfInfo.getInstance().getNickName());
        CurLiveInfo.setTitle(titleInput.getText().toString());
        CurLiveInfo.setHostID(MySelfInfo.getInstance().getId());
        CurLiveInfo.setHostAvator(MySelfInfo.getInstance().getAvatar());
        CurLiveInfo.setRoomNum(MySelfInfo.getInstance().getMyRoomNum());
        CurLiveInfo.referInfo = referInfo;
        CurLiveInfo.setCoverurl(title_url);
        startActivity(intent);
        finish();
    }


    @Override
    public void onInterceptTouch(MotionEvent ev) {
        hideSoftInput(titleInput);
    }

    protected void hideSoftInput(View v) {
        // A null view is ignored; HIDE_NOT_ALWAYS closes the keyboard unless the user opened it
        // explicitly.
        if (v != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_FRIENDS_CODE) {
            if (resultCode == RESULT_OK) {
                friendIds = data.getStringArrayExtra(EXTRA_FRIEND_IDS);
                if (friendIds != null && friendIds.length > 0) {
                }
            } else {
                friendIds = null;
                KKYUtil.log("取消私密直播");
            }
        } else if (requestCode == COMPANY_SEL) {
            if (resultCode == RESULT_OK) {
                CompanyEntity bean = (CompanyEntity) data.getSerializableExtra("data");
                if (bean != null) {
                    referInfo.setPosition(bean.getPosition());
                    referInfo.setRefer_id(bean.getCompid() + "");
                    referInfo.setRefer_name(bean.getCompname());
                    CurLiveInfo.referInfo = referInfo;
                    company_tv.setText(referInfo.getRefer_name());
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {

        if (shareContent != null) {
            shareContent.release();
            shareContent = null;
        }

        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The client is stopped before being destroyed, and the EventBus registration from
        // onCreate is undone below.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }

        KKYUtil.log("注销了PublishLive");

        if (shareContent != null) {
            shareContent.release();
            shareContent = null;
        }

        EventBus.getDefault().unregister(this);
        // Glide requires pauseRequests on the main thread, so the call is skipped on any other
        // thread.
        if (Util.isOnMainThread()) {
            Glide.with(getApplicationContext()).pauseRequests();
        }
        super.onDestroy();


    }

    @Override
    protected void finalize() throws Throwable {
        Log.e("KKYLog", "PublishLivefinalize...");
        super.finalize();
        Log.e("KKYLog", "PublishLivefinalize");
    }

    /**
     * 选择分享后回调数据处理
     *
     * @param event
     */
    @Subscribe
    public void onWXShare(WeiXinEvent event) {

        // Only event code 3 is handled and is treated as a return with share code 5, which starts
        // the live; other codes are ignored.
        switch (event.getCode()) {
            case 3:
                onPlatformShareBack(5);
                break;
        }
    }

    /**
     * Shows a centred price dialog 80% of the screen wide. The dialog is shown before its content
     * is set, because an AlertDialog builds its own content when shown and would otherwise replace
     * the custom layout.
     */
    private void showAlert() {


        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.common_confirm_layout, null);

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.common_alert).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(linearLayout);
        window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        int width = (int) KKYApp.screenWidth;
        // For example, a width of 1080 gives a dialog 864 pixels wide.
        lp.width = (int) (width * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // The field is bound again each time the dialog opens, so it always points at the current
        // dialog's input.
        editText = (EditText) linearLayout.findViewById(R.id.price_edit);
        TextView sure_btn = (TextView) linearLayout.findViewById(R.id.ok_tv);
        TextView cancel_btn = (TextView) linearLayout.findViewById(R.id.cancel_tv);

        sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any non-empty text is taken as the price and sets mode 2, clearing both public
                // and private highlights. Empty text hides the price row, leaves the mode
                // unchanged and keeps the dialog open.
                String priceText = editText.getText().toString();
                if (!TextUtils.isEmpty(priceText)) {
                    priceStr = priceText;
                    mLiveMode = 2;
                    publicIcon.setImageResource(R.drawable.publish_public_mode_normal);
                    privateIcon.setImageResource(R.drawable.publish_private_mode_normal);
                    lin_price.setVisibility(View.VISIBLE);
                    price_tv.setText(priceStr + "元");
                    dialog.dismiss();
                } else {
                    lin_price.setVisibility(View.GONE);
                    Toast.makeText(PublishLive.this, "请输入收费价格", Toast.LENGTH_SHORT).show();
                }


            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without changing mLiveMode or the price.
                dialog.dismiss();
            }
        });


    }

    /**
     * Adds the permission to the shared Main.PERMISSIONS_NO list when it is not granted.
     */
    private void checkMyPermission(String PERMISSION) {
        int permission = ContextCompat.checkSelfPermission(this, PERMISSION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            Main.PERMISSIONS_NO.add(PERMISSION);
        }
    }


    /**
     * Rebuilds the missing-permission list from Config.PERMISSIONS and requests any missing ones.
     * The request is asynchronous, so the camera probe below runs before the user answers.
     */
    public void goCreateAVRoom() {
        Main.PERMISSIONS_NO.clear();
        for (String mPERMISSION : Config.PERMISSIONS) {
            checkMyPermission(mPERMISSION);
        }
        if (Main.PERMISSIONS_NO.size() > 0) {
            ActivityCompat.requestPermissions(this, Main.PERMISSIONS_NO.toArray(new String[Main.PERMISSIONS_NO.size()]), REQUEST_CODE_ASK_PERMISSIONS);
        }
        //检查摄像头
        boolean b = true;
        Camera camera = null;
        try {
            // The camera is opened only as a test and is released in finally, so the probe never
            // holds it; a failure to open shows the disabled-camera message.
            camera = Camera.open();
        } catch (Exception e) {
            mainView.showTopMsg(getString(R.string.camera_disable_msg));
            b = false;
        } finally {
            if (camera != null) try {
                camera.release();
            } catch (Exception e) {

            }
        }

        if (!b) return;
    }
}
