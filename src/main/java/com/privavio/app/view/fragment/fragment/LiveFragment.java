/*
 * Builds the live-streaming home screen: a tab strip over a pager of list pages, plus two header
 * buttons. Once the view exists, request() fetches extra live types from the server. Its success
 * callback fills the shared titles list with three fixed tabs followed by the server's types, then
 * initValidata() builds one child page per tab and initMagicIndicator8() binds the tab strip to
 * the pager. The left header image runs goCreateAVRoom(), which checks permissions, camera access,
 * AV login and then the user's verification state before opening the publishing screen. The chat
 * area opens the conversation list.
 */
package com.privavio.app.view.fragment.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.config.Config;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.MarkEntity;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.response.AuthenticationModel;
import com.privavio.app.model.response.MarkModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.C2CConversationManager;
import com.privavio.app.view.Main;
import com.privavio.app.view.PublishLive;
import com.privavio.app.view.UserAuthentication;
import com.privavio.app.view.activitys.ketang.Act_KeTangFragment;
import com.privavio.app.view.fragment.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Call;

public class LiveFragment extends BaseFragment
implements View.OnClickListener {
	
	public static final String TAG = "LiveFragment";

	/**
	 * Built in initValidata() after a successful type request and set on view_pager; it is handed
	 * the same titles list and the fragments list.
	 */
	private FragmentPagerAdapter fragmentPagerAdapter;
	private List<Fragment> fragments;
	private ViewPager view_pager;
	
	 /**
	  * Shared by the pager adapter and the tab navigator: getCount() and getTitleView() read it
	  * live, so changing it without calling initValidata() leaves the tabs and pages out of step.
	  * It is cleared and refilled in request()'s success callback.
	  */
	 private List<MarkEntity> titles = new ArrayList<>();

	 MagicIndicator magicIndicator ;
	 private ImageView top_left_img;
	 private RelativeLayout home_chat_win;
	 private TextView home_top_view;
	 
	 /**
	  * Factory that stores arg under "fragment_temp_arg" in the arguments bundle; nothing in this
	  * class reads it back.
	  */
	 public static LiveFragment builder(String arg){
    	  LiveFragment fragment = new LiveFragment();
    	  Bundle b = new Bundle();
    	  b.putString("fragment_temp_arg", arg);
    	  fragment.setArguments(b);
    	  return fragment;
      }
	 
	 /**
	  * Request body for the type request, created on the first request() and reused by later
	  * calls.
	  */
	 private OKHttpParam param;

	 @Nullable
	 @Override
	 public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		 View  view = inflater.inflate(R.layout.home_new_layout, null);

		 initView(view);

		 return view;
	 }

	 @Override
	 public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
	 	super.onViewCreated(view, savedInstanceState);
	 
		 // The type request runs only after initView() has found view_pager and magicIndicator,
		 // because its callback sets the pager adapter and binds the indicator to them.
		 request();
	 }

	 private void initView(View view) {
		 
		 	magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator8);
		 	top_left_img = (ImageView) view.findViewById(R.id.top_left_img);
	        top_left_img.setImageResource(R.drawable.home_live_img);
		 	top_left_img.setOnClickListener(this);
			home_chat_win = (RelativeLayout) view.findViewById(R.id.home_chat_win);
			home_chat_win.setOnClickListener(this);
			 
			home_top_view = (TextView) view.findViewById(R.id.home_top_view);
			home_top_view.setText("火爆直播");
			home_top_view.setTextColor(getActivity().getResources().getColor(R.color.black_35));
		 	
		 	view_pager = (ViewPager) view.findViewById(R.id.view_pager);
	    }
	 
	 /**
	  * Rebuilds every child page from titles: index 2 gets the page from Act_KeTangFragment, and
	  * every other index gets a LiveItemFragment with its index and type id. With the three fixed
	  * tabs plus two server types this gives five pages, of which positions 0, 1, 3 and 4 are list
	  * pages. Nothing is built when titles is empty.
	  */
	 private void initValidata() {
		 BaseFragment fragment;
		 fragments = new ArrayList<Fragment>();
		 if (titles != null && titles.size() > 0) {
			 for(int i=0; i<titles.size();i++){
				 if(i == 2){
					 fragment = Act_KeTangFragment.builder(i);
				 }else {
					 fragment = LiveItemFragment.builder(i, titles.get(i).getId());
				 }
		    	 fragments.add(fragment);
		     }
		     // The child fragment manager is used because the pages live inside this fragment.
		     fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager());
		     fragmentPagerAdapter.setTitles(titles);
		     fragmentPagerAdapter.setFragments(fragments);
		     view_pager.setAdapter(fragmentPagerAdapter);
		     // Each rebuild starts on the first tab.
		     view_pager.setCurrentItem(0);
		     
		     initMagicIndicator8();
		}
	 }
	 
	 
	 /**
	  * Wires the tab strip: one text title per entry of titles, a filled wrap indicator behind the
	  * selected title, and a two-way link with view_pager.
	  */
	 private void initMagicIndicator8() {
	     
	        magicIndicator.setBackgroundColor(Color.WHITE);
	        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
	        commonNavigator.setScrollPivotX(0.35f);
	        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
	            @Override
	            public int getCount() {
	            	
	                return titles == null ? 0 : titles.size();
	            }

	            @Override
	            public IPagerTitleView getTitleView(Context context, final int index) {
	            	
	                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
	                simplePagerTitleView.setText(titles.get(index).getName());
	                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
	                simplePagerTitleView.setSelectedColor(Color.parseColor("#e94220"));
	                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	// Tapping a title moves the pager; ViewPagerHelper.bind below moves
	                    	// the highlight when the pager is swiped.
	                    	view_pager.setCurrentItem(index);
	                    }
	                });
	                return simplePagerTitleView;
	            }

	            @Override
	            public IPagerIndicator getIndicator(Context context) {
	            	
	                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
	                indicator.setFillColor(Color.parseColor("#ebe4e3"));
	                return indicator;
	            }
	        });
	        magicIndicator.setNavigator(commonNavigator);
	        ViewPagerHelper.bind(magicIndicator, view_pager);
	    }
	 
	 private void request() {

		 if(param == null) {

			 param = OKHttpParam.builder();

		 }																	
		 
		 OKHttp.post("http://api.liveapp.example/?svc=convert&cmd=live_type", param.jsonParam(), TAG, new OKHttpUIHandler(MarkModel.class) {

			 @Override

			 public void onSuccess(Object model) {

				 try {

					 MarkModel m = (MarkModel) model;
					 
					 // Cleared first so a repeated request does not append a second copy of the
					 // tabs.
					 titles.clear();
					 // Three fixed tabs come first with ids "0", "1" and "2"; LiveItemFragment
					 // treats positions 0 and 1 specially and expects server types to start at
					 // position 3.
					 MarkEntity entity = new MarkEntity();
					 
					 entity.setId("0");
					 entity.setName("热门");
					 
					 titles.add(entity);
					 
					 entity = new MarkEntity();
					 entity.setId("1");
					 entity.setName("发现");
					 
					 titles.add(entity);
					 
					 entity = new MarkEntity();
					 entity.setId("2");
					 entity.setName("公开课");
					 
					 titles.add(entity);
					 
					 // Server types go after the fixed tabs; a null data list leaves just the
					 // three.
					 if (m.getData() != null) {
						 titles.addAll(m.getData());
					 }
					 
					 initValidata();

				 } catch (NullPointerException e) {

					 // A null value met on the success path is printed, and the pager stays
					 // unbuilt if it happens before initValidata().
					 e.printStackTrace();

				 }

			 }

			 @Override

			 public void onErr(String errMsg) {

				 // Server-side errors are only logged; no tabs are built, so the pager stays empty
				 // until the view is created again and request() runs once more.
				 Log.e("OKHttpUIHandler", "onErr" + "  " + errMsg);
			 }

			 @Override

			 public void onFailure(Call call, IOException e) {

				 // The base handler's own failure handling runs before the log line.
				 super.onFailure(call, e);

				 Log.e("OKHttpUIHandler", "onFailure" + "  " + e.getMessage());

			 }

		 });

	 }
	 
	 
	 @Override
	 public void onClick(View v) {
		 // Dispatches by view id to the two header actions registered in initView().
		 switch (v.getId()) {
		 	case R.id.home_chat_win:    //im
                showC2CListWin();
			break;
		 	
		 	case R.id.top_left_img:
	            goCreateAVRoom();
	            break;

		 }

	 }
	 
	 public void showC2CListWin(){
        Intent c2cList = new Intent(getContext(), C2CConversationManager.class);
        startActivity(c2cList);
    }

    /**
     * 创建直播间，先检查相关权限
     */
    public void goCreateAVRoom() {

    	// Main.PERMISSIONS_NO is a shared static list, so it is emptied before each check to drop
    	// results of an earlier run.
    	Main.PERMISSIONS_NO.clear();
        for (String permission : Config.PERMISSIONS) {
            checkMyPermission(permission);
        }
        // If any permission is missing, the system dialog is requested with code 102 and this
        // method stops; nothing in this class resumes it, so the flow has to be started again from
        // the button.
        if (Main.PERMISSIONS_NO.size() > 0) {
            ActivityCompat.requestPermissions(getActivity(), Main.PERMISSIONS_NO.toArray(new String[] {}), 102);
            return;
        }

        // Probes the camera by opening it and releasing it at once; if Camera.open() throws, a
        // toast is shown and the method returns.
        boolean canUseCarema = false;
        Camera c = null;
        try {
            c = Camera.open();
            canUseCarema = true;
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.camera_disable_msg), Toast.LENGTH_SHORT).show();
        } finally {
            // Release happens only when open succeeded, because c is still null otherwise; errors
            // from release are ignored.
            if (canUseCarema) {
                try {
                    c.release();
                } catch (Exception e) {
                }
            }
        }
        if (!canUseCarema) {
            return;
        }

        // A non-null AV context counts as logged in; otherwise a failure toast is shown and an IM
        // login is started with the cached id and signature, and this method is not retried.
        if (QavsdkControl.getInstance().getAVContext() != null) {//已经登录
            checkAuthentication();
        } else {
            Toast.makeText(getActivity(), getString(R.string.start_failed_msg), Toast.LENGTH_SHORT).show();
            EnterRoomChecker.getInstance().IMLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
        }
    }
    
    /**
     * Adds p to the shared missing-permissions list when the activity does not hold it.
     */
    private void checkMyPermission(String p) {
        int permission = ContextCompat.checkSelfPermission(getActivity(),
        		p);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            Main.PERMISSIONS_NO.add(p);
        }
    }
    
    /*检测认证状态 2 已通过 认证*/
    private void checkAuthentication() {
    	// A cached state of "2" skips the server round trip; any other value, including null, asks
    	// the server for the current status.
    	String state = MySelfInfo.getInstance().getVerifyState();
        KKYUtil.log("认证状态：" + state);
        if ("2".equals(state)) {
            goPublishLive();
        } else {
            OKHttp.post("http://api.liveapp.example/?svc=user&cmd=get_status"
                    , OKHttpParam.builder(false)
                            .jsonParam()
                    , "check", new OKHttpUIHandler(AuthenticationModel.class) {

                        @Override
                        public void onSuccess(Object model) {
                            AuthenticationModel m = (AuthenticationModel) model;
                            KKYUtil.log("检测后台认证状态：" + m.getResponseStr());
                            try {
                                // The server's approved value is stored under "user_verify_state"
                                // and read back through getVerifyState(), so the branches below
                                // act on the refreshed state: "1" shows a toast, "2" opens
                                // publishing, "0" and "3" open the verification screen with
                                // request code 103, and any other value does nothing.
                                MySelfInfo.getInstance().updateCacheString(getActivity(), "user_verify_state", m.getData().getApproved());
                                String newState = MySelfInfo.getInstance().getVerifyState();
                                if ("1".equals(newState)) {
                                    Toast.makeText(getActivity(), getString(R.string.authentication_state_msg), Toast.LENGTH_SHORT).show();
                                }
                                if ("2".equals(newState)) {
                                    goPublishLive();
                                }
                                if ("0".equals(newState) || "3".equals(newState)) {
                                    Intent authentication = new Intent(getActivity(), UserAuthentication.class);
                                    startActivityForResult(authentication, 103);
                                }
                            } catch (Exception e) {
                                // Failures while reading or storing the response, such as a null
                                // data field, are printed and end the flow without a message.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErr(String errMsg) {
                            // Server error text is shown to the user as received.
                            Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * Opens the live publishing screen; both callers reach it only when the cached or refreshed
     * state equals "2".
     */
    private final void goPublishLive() {
        Intent liveInit = new Intent(getActivity(), PublishLive.class);
        startActivity(liveInit);
    }
	 

}
