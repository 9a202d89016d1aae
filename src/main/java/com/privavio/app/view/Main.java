/*
 * Runs the app's main screen: a five-tab bottom bar that swaps fragments in one container, plus
 * the flow that starts a live broadcast. onCreate registers for EventBus and IM message events and
 * starts the gift-list and system-message requests, which fill shared lists. It then builds the
 * tabs and shows the home fragment. Each tab change begins a new transaction in the shared
 * transaction field, hides every fragment already created, and adds the chosen fragment once, only
 * showing it after that. Starting a broadcast passes permission checks, a camera probe, an AV
 * context check and a server verification request before the publish screen opens.
 */
package com.privavio.app.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.api.OnDialogClickListener;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.api.callback.MsgCountManager;
import com.privavio.app.config.Config;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.ShareContent;
import com.privavio.app.model.event.OnLanguageEvent;
import com.privavio.app.model.gift.Gift;
import com.privavio.app.model.response.AuthenticationModel;
import com.privavio.app.model.response.GiftListModel;
import com.privavio.app.model.response.SystemDefaultMsg;
import com.privavio.app.model.response.SystemMsgModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.WindowLayout;
import com.privavio.app.view.dialog.NewsShareMenus;
import com.privavio.app.view.fragment.BaseFragment;
import com.privavio.app.view.fragment.UserFragment;
import com.privavio.app.view.fragment.fragment.BusinessFragment;
import com.privavio.app.view.fragment.fragment.HomeNewFragment;
import com.privavio.app.view.fragment.fragment.LiveFragment;
import com.privavio.app.view.fragment.fragment.PinPaiFragment;
import com.tencent.TIMManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the permission result callback so that denied live permissions can be reported;
 * interactiveDialog and handler are inherited rather than declared here.
 */
public class Main extends BaseShare implements ActivityCompat.OnRequestPermissionsResultCallback{
    public static final String TAG = "Main";

    /**
     * Static and shared, so goCreateAVRoom clears it before each check; it then holds only the
     * permissions that are not yet granted.
     */
    public static final List<String> PERMISSIONS_NO = new ArrayList<>(); 		//请求需要的权限
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 102;			    //权限请求标识
    /**
     * Matched in onActivityResult; only this code together with RESULT_OK leads on to the publish
     * screen.
     */
    public static final int REQUEST_CODE_AUTHENTICATION = 103;                 //身份证认证请求标识

    private FragmentManager manager;
    /**
     * Shared by init, changeTabSelect and hideFragments; hideFragments queues its hides on
     * whatever transaction is stored here, so a fresh one must be begun first.
     */
    private FragmentTransaction transaction;
    private TabLayout main_tablayout;
    /**
     * Each fragment is created on its first selection and kept; null means it has not been added
     * yet, and liveFrag is also set back to null after a language switch.
     */
    private BaseFragment homeFragment;
    private BaseFragment pinpaiFragment;
    private BaseFragment liveFrag;
    private BaseFragment businessFragment;
    private BaseFragment userFrag;

    private WindowLayout mainView;		//主窗体
    /**
     * Shown with the checking animation while the verification request runs; while it is visible,
     * goCreateAVRoom ignores further calls.
     */
    private View checkCoverView;
    private AnimationDrawable checking;

    /**
     * These labels also act as the keys that changeTabSelect and changeTabNormal compare against,
     * so they must stay in step with bottomImgs and the tab order.
     */
    private String[] bottomTexts = { "首页", "品牌", "直播","商圈", "我的" };
    /**
     * Index 0 uses the selected icon because tab 0 starts selected; the other tabs start with
     * their normal icons.
     */
    private int[] bottomImgs = { R.drawable.tab_home_selected, R.drawable.tab_brand_normal, R.drawable.tab_video_normal, R.drawable.tab_community_normal, R.drawable.tab_mine_normal };
    /**
     * Static list whose contents are replaced on each successful system message load; a failed
     * load keeps the previous entries.
     */
    public static final List<SystemDefaultMsg> SYSTEM_MSG = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onSwitchLanguage to receive events; it is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);

        //监听在线消息刷新
        TIMManager.getInstance().addMessageListener(MsgCountManager.getInstance());

        //加载礼物列表
        loadGiftsList();

        //加载系统消息
        loadSystemMsg();

        setContentView(R.layout.main);
        mainView = (WindowLayout) findViewById(R.id.main_view);
        init();
    }

    private void init() {
        manager = getSupportFragmentManager();
        checkCoverView = findViewById(R.id.check_state_cover_view);
        // The view's background is cast to AnimationDrawable, so the layout must give it an
        // animation background or this cast throws.
        checking = (AnimationDrawable) findViewById(R.id.check_image_view).getBackground();
        initView();
        // The home fragment is added here directly because tab 0 is selected before initView
        // attaches the listener, so onTabSelected never fires for the first tab.
        transaction = manager.beginTransaction();
        if (homeFragment == null) {
            homeFragment = HomeNewFragment.builder(null);
            transaction.add(R.id.home_mode_box, homeFragment);
        } else {
            transaction.show(homeFragment);
        }
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a confirmation dialog; only OK calls finish, and Cancel does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                interactiveDialog(getString(R.string.ui_exit_title), getString(R.string.ui_exit_desc), getString(R.string.ui_exit), getString(R.string.dialog_cancel), new OnDialogClickListener() {
                    @Override
                    public void onOk() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        }
        // Returns false for every key, back included, so this method never reports the event as
        // consumed.
        return false;
    }

    /**
     * Only queues hide operations on the current transaction and leaves the commit to the caller;
     * fragments not yet created are skipped.
     */
    private void hideFragments() {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (pinpaiFragment != null) {
            transaction.hide(pinpaiFragment);
        }
        if (liveFrag != null) {
            transaction.hide(liveFrag);
        }
        if (businessFragment != null) {
            transaction.hide(businessFragment);
        }
        if (userFrag != null) {
            transaction.hide(userFrag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        //注销监听在线消息
        TIMManager.getInstance().removeMessageListener(MsgCountManager.getInstance());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        //注销监听在线消息
        TIMManager.getInstance().removeMessageListener(MsgCountManager.getInstance());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //请求会员中心状态
    public static final String CHECK = "check";
    /**
     * When the cached state is "2", the publish screen opens without a request. For any other
     * state the cover and animation start and the server status is fetched. That value is stored
     * in the cache under "user_verify_state" and read back. "1" shows a message, "0" or "3" opens
     * UserAuthentication for a result, and any other value does nothing more.
     */
    private void checkAuthentication(){
        String state = MySelfInfo.getInstance().getVerifyState();
        KKYUtil.log("认证状态："+state);
        if("2".equals(state)){
            goPublishLive();
            return;
        }
        if (checkCoverView != null && checkCoverView.getVisibility() != View.VISIBLE)
            checkCoverView.setVisibility(View.VISIBLE);
        if (checking != null)
            checking.start();
        // Tagged with CHECK so that changeTabSelect can cancel this request with the same string.
        OKHttp.post("http://api.example/?svc=user&cmd=get_status", OKHttpParam.builder(false).jsonParam(), CHECK,new OKHttpUIHandler(AuthenticationModel.class) {
            @Override
            public void onSuccess(Object obj) {
                AuthenticationModel model = (AuthenticationModel)obj;
                KKYUtil.log("检测后台认证状态："+model.getResponseStr());
                // An exception from missing data or from the cache update is caught and shown as
                // the start-failed message rather than crashing the callback.
                try{
                    MySelfInfo.getInstance().updateCacheString(Main.this,"user_verify_state",model.getData().getApproved());
                    String newState = MySelfInfo.getInstance().getVerifyState();
                    if("1".equals(newState))
                        mainView.showTopMsg(getString(R.string.authentication_state_msg));
                    if("0".equals(newState) || "3".equals(newState)){
                        Intent authentication = new Intent(Main.this,UserAuthentication.class);
                        startActivityForResult(authentication,REQUEST_CODE_AUTHENTICATION);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    mainView.showTopMsg(getString(R.string.start_failed_msg));
                }
                // Reached after either branch and after the catch, so the cover is always hidden
                // once a response arrives.
                checkComplete();
            }

            @Override
            public void onErr(String errMsg) {
                mainView.showTopMsg(errMsg);
                checkComplete();
            }
        });
    }

    /**
     * Works whether or not a check is running, so it can be called from both callbacks and on
     * every tab change.
     */
    private final void checkComplete(){
        if (checkCoverView != null && checkCoverView.getVisibility() == View.VISIBLE)
            checkCoverView.setVisibility(View.INVISIBLE);
        if (checking != null)
            checking.stop();
    }

    //创建直播（发起开播）
    public void goCreateAVRoom(){
        // A visible cover means a verification request is in progress, so a repeated start is
        // ignored until it finishes.
        if(checkCoverView.getVisibility() == View.VISIBLE) return;

        /**检测直播所需权限，请求未授予的权限**/
        PERMISSIONS_NO.clear();
        for(String permission : Config.PERMISSIONS)
            checkMyPermission(permission);
        // After requesting, the method returns; onRequestPermissionsResult only reports denials
        // and does not resume this flow, so the start must be triggered again.
        if(PERMISSIONS_NO.size()>0){
            ActivityCompat.requestPermissions(Main.this,PERMISSIONS_NO.toArray(new String[0]),REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }

        boolean noCamera = false;

        //检查摄像头占用情况
        Camera tempCam = null;
        // Opens the camera and releases it at once in finally so it is not held; any throw from
        // open is treated as no camera and stops the flow after a message.
        try{
            tempCam = Camera.open();
        }catch(Exception e){
            mainView.showTopMsg(getString(R.string.camera_disable_msg));
            noCamera = true;
        } finally {
            if(tempCam != null){
                try{
                    tempCam.release();
                }catch(Exception e){}
            }
        }

        if(!noCamera){
            // Without an AV context the verification step is skipped: a failure message is shown
            // and IM login starts with the stored id and signature.
            if(QavsdkControl.getInstance().getAVContext() != null){
                checkAuthentication();
            }else{
                mainView.showTopMsg(getString(R.string.start_failed_msg));
                EnterRoomChecker.getInstance().IMLogin(MySelfInfo.getInstance().getId(),MySelfInfo.getInstance().getUserSig());
            }
        }
    }

    private final void goPublishLive(){
        Intent liveInit = new Intent(this, PublishLive.class);
        startActivity(liveInit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Mirrors goPublishLive; a cancelled or failed authentication result opens nothing.
        if(requestCode == REQUEST_CODE_AUTHENTICATION && resultCode == Activity.RESULT_OK){
            Intent liveInit = new Intent(this, PublishLive.class);
            startActivity(liveInit);
        }
    }

    /**
     * Adds the name to PERMISSIONS_NO only when it is not granted, so the list ends up holding
     * exactly the missing permissions.
     */
    private void checkMyPermission(String permissionName){
        int permission = ContextCompat.checkSelfPermission(this, permissionName);
        if(permission != PackageManager.PERMISSION_GRANTED)
            PERMISSIONS_NO.add(permissionName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a camera denial shows a message; the other listed permissions and any unlisted ones
        // are ignored.
        if(requestCode == REQUEST_CODE_ASK_PERMISSIONS){
            for(int i=0;i<grantResults.length;i++){
                if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                    switch (permissions[i]){
                        case Manifest.permission.CAMERA : mainView.showTopMsg(getString(R.string.av_disable_msg));break;
                        case Manifest.permission.RECORD_AUDIO : break;
                        case Manifest.permission.ACCESS_COARSE_LOCATION : break;
                        case Manifest.permission.ACCESS_FINE_LOCATION : break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE : break;
                        case Manifest.permission.READ_EXTERNAL_STORAGE : break;
                        case Manifest.permission.READ_PHONE_STATE : break;
                    }
                }
            }
        }
    }

    private void loadGiftsList(){
        OKHttp.post("http://api.example/?svc=gift&cmd=list",OKHttpParam.builder().jsonParam(), TAG,new OKHttpUIHandler(GiftListModel.class) {
            @Override
            public void onSuccess(Object obj) {
                GiftListModel model = (GiftListModel)obj;
                KKYUtil.log("加载礼物结果："+model.getResponseStr());
                //加载礼物列表至内存（全局单例）
                KKYApp.getInstance().GIFTS.clear();
                KKYApp.getInstance().GIFTS_PAGES.clear();
                KKYApp.getInstance().GIFTS.addAll(model.getData());

                //切分礼物分页，每页8个
                List<Gift> gifts = model.getData();
                int size = gifts.size();
                int pageSize = 8;
                // Rounds up to whole pages: 20 gifts give 20 / 8 = 2, and the remainder 4 adds
                // one, so there are 3 pages covering [0,8), [8,16) and [16,20). An empty list
                // gives 0 pages.
                int pages = size / pageSize;
                if((size % 8) != 0)
                    pages++;
                for(int i=0;i<pages;i++){
                    // Each subList is a view backed by the list returned from model.getData(), not
                    // a separate copy.
                    KKYApp.getInstance().GIFTS_PAGES.add(gifts.subList(i*pageSize,Math.min(size,(i*pageSize)+pageSize)));
                }

                KKYUtil.log(TAG+"主界面加载礼物列表任务OK!");
            }

            @Override
            public void onErr(String errMsg) {
                mainView.showTopMsg(errMsg);
            }
        });
    }

    private void loadSystemMsg(){
        OKHttp.post("http://api.example/?svc=message&cmd=index",OKHttpParam.builder().jsonParam(), TAG,new OKHttpUIHandler(SystemMsgModel.class) {
            @Override
            public void onSuccess(Object obj) {
                SystemMsgModel model = (SystemMsgModel)obj;
                // Replaces the contents instead of appending, so repeated loads do not duplicate
                // entries.
                SYSTEM_MSG.clear();
                SYSTEM_MSG.addAll(model.getData());
                KKYUtil.log("加载默认系统公告："+SYSTEM_MSG.size());
            }

            @Override
            public void onErr(String errMsg) {
                mainView.showTopMsg(errMsg);
            }
        });
    }

    private void initView() {
        main_tablayout = (TabLayout) findViewById(R.id.main_tablayout);
        // Tab 0 is selected as it is added, before the listener exists, which is why init shows
        // the home fragment itself.
        main_tablayout.addTab(main_tablayout.newTab().setCustomView(getTabView(0)), true);
        main_tablayout.addTab(main_tablayout.newTab().setCustomView(getTabView(1)));
        main_tablayout.addTab(main_tablayout.newTab().setCustomView(getTabView(2)));
        main_tablayout.addTab(main_tablayout.newTab().setCustomView(getTabView(3)));
        main_tablayout.addTab(main_tablayout.newTab().setCustomView(getTabView(4)));
        main_tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.main_bottom_item, null);
        TextView txt_title = (TextView) view.findViewById(R.id.main_bottom_item_tv);

        // Position 0 gets the selected color to match its initial selection; every other tab gets
        // the normal color.
        if (position == 0) {
            txt_title.setTextColor(getResources().getColor(R.color.home_sel_color));
        } else {
            txt_title.setTextColor(getResources().getColor(R.color.home_normal_color));
        }
        txt_title.setText(bottomTexts[position]);
        ImageView img_title = (ImageView) view.findViewById(R.id.main_bottom_item_imgv);
        img_title.setImageResource(bottomImgs[position]);

        return view;
    }

    /**
     * Begins a new transaction before hideFragments so the hides land on it. It then cancels any
     * pending "check" request and hides the cover, so switching tabs abandons a running
     * verification. The tab is matched by its label text, and its fragment is created once and
     * only shown afterwards.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.main_bottom_item_imgv);
        TextView txt_title = (TextView) view.findViewById(R.id.main_bottom_item_tv);
        txt_title.setTextColor(getResources().getColor(R.color.home_sel_color));

        transaction = manager.beginTransaction();
        hideFragments();
        OKHttp.cancelRequest("check");
        checkComplete();
        if (txt_title.getText().toString().equals("首页")) {
            img_title.setImageResource(R.drawable.tab_home_selected);
            if (homeFragment == null) {
                homeFragment = HomeNewFragment.builder(null);
                transaction.add(R.id.home_mode_box, homeFragment);
            } else {
                transaction.show(homeFragment);
            }
            transaction.commitAllowingStateLoss();
        }else if(txt_title.getText().toString().equals("品牌")){
            img_title.setImageResource(R.drawable.tab_brand_selected);
            if(pinpaiFragment == null){
                pinpaiFragment = PinPaiFragment.builder(null);
                transaction.add(R.id.home_mode_box,pinpaiFragment);
            }else{
                transaction.show(pinpaiFragment);
            }
            transaction.commitAllowingStateLoss();
        }else if(txt_title.getText().toString().equals("直播")){
            img_title.setImageResource(R.drawable.tab_video_selected);
            if(liveFrag == null){
                liveFrag = LiveFragment.builder(null);
                transaction.add(R.id.home_mode_box,liveFrag);
            }else{
                transaction.show(liveFrag);
            }
            transaction.commitAllowingStateLoss();
        }else if(txt_title.getText().toString().equals("商圈")){
            img_title.setImageResource(R.drawable.tab_community_selected);
            if(businessFragment == null){
                businessFragment = BusinessFragment.builder(null);
                transaction.add(R.id.home_mode_box,businessFragment);
            }else{
                transaction.show(businessFragment);
            }
            transaction.commitAllowingStateLoss();
        } else {
            img_title.setImageResource(R.drawable.tab_mine_selected);
            // When login is needed the Login screen opens and this transaction is never committed,
            // so the queued hides are dropped and the previous fragment stays visible.
            if(isGotoLogin()){
                gotoLogin();
            }else{
                if(userFrag == null){
                    userFrag = UserFragment.builder(null);
                    transaction.add(R.id.home_mode_box, userFrag);
                }else{
                    transaction.show(userFrag);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void gotoLogin(){
        Intent login = new Intent(Main.this, Login.class);
        startActivity(login);
    }

    //判断用户是否已登录
    public boolean isGotoLogin(){
        // Returns true when either the stored user id or the IM login user is null; both must be
        // present for the user to count as logged in.
        return !(MySelfInfo.getInstance().getId()!= null && TIMManager.getInstance().getLoginUser() != null);
    }

    /**
     * Resets the color and chooses the normal icon by label; a label that matches none of the five
     * leaves the icon unchanged.
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.main_bottom_item_imgv);
        TextView txt_title = (TextView) view.findViewById(R.id.main_bottom_item_tv);
        txt_title.setTextColor(getResources().getColor(R.color.home_normal_color));
        if (txt_title.getText().toString().equals("首页")) {
            img_title.setImageResource(R.drawable.tab_home_normal);
        }else if(txt_title.getText().toString().equals("品牌")){
            img_title.setImageResource(R.drawable.tab_brand_normal);
        } else if (txt_title.getText().toString().equals("直播")) {
            img_title.setImageResource(R.drawable.tab_video_normal);
        }else if(txt_title.getText().toString().equals("商圈")){
            img_title.setImageResource(R.drawable.tab_community_normal);
        } else if (txt_title.getText().toString().equals("我的")) {
            img_title.setImageResource(R.drawable.tab_mine_normal);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                               监听语言切换事件
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Subscribe
    public void onSwitchLanguage(OnLanguageEvent event){
        // Refreshes language-dependent state through configLanguage, OKHttp.parseErrMsg and
        // KKYApp.initLoveStates before the fragments are touched.
        configLanguage();
        OKHttp.parseErrMsg(this);
        KKYApp.initLoveStates(this);
        // The live fragment is removed and set to null so that the next selection of the live tab
        // builds a new one.
        if(liveFrag != null)
            manager.beginTransaction().remove(liveFrag).commitAllowingStateLoss();
        liveFrag = null;
        // The user fragment is kept and refreshed through a posted runnable instead of during
        // event delivery; when handler is null no refresh happens.
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(userFrag != null)
                        userFrag.onSwitchLanguage();
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                                   ** 分享功能 **
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static void shareShow(BaseShare base,ShareContent shareContent){
        // Sets the dialog window width to the full screen width before showing the share menu with
        // the given content.
        NewsShareMenus shareMenus = new NewsShareMenus(base);
        shareMenus.getWindow().getAttributes().width = (int)KKYApp.screenWidth;
        shareMenus.show(base,shareContent);
    }
}
