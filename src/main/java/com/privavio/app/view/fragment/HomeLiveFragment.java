package com.privavio.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.HomePagerAdapter;
import com.privavio.app.api.callback.MsgCountManager;
import com.privavio.app.model.event.OnShowHotFragment;
import com.privavio.app.view.C2CConversationManager;
import com.privavio.app.view.UserSearch;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.Observable;
import java.util.Observer;

public class HomeLiveFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, Observer {

    public static final String          TAG                       = "HomeLiveFragment";

    public static final String[]    TITLE = {"关注", "热门", "发现"};

    private HomePagerAdapter        mAdapter;
    private ViewPager               mViewPager;
    private TextView                followMenu;
    private TextView                hotMenu;
    private TextView                discoverMenu;

    /**
     * 会话界面
     */
    private RelativeLayout          chatBtn;

    /**
     * 搜索页
     */
    private RelativeLayout          goSearchBtn;

    private long msgCount  = 0;
    private TextView countView;

    public static final int HANDLER_REFRESH_MSG_COUNT = 0X115;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(HomeLiveFragment.this);
    }

    public static BaseFragment builder(String lastPageName) {
        BaseFragment t = new HomeLiveFragment();
        Bundle b = new Bundle();
        b.putString("fragment_temp_arg", lastPageName);
        t.setArguments(b);
        return t;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, null);
        init();
        initMsgCount();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_fragment_navigator_bar_left_view:
                goSearch();
                break;
            case R.id.home_fragment_navigator_bar_right_view:
                showC2CListWin();
                break;
            case R.id.home_fragment_navigator_bar_follow_menu:
                refreshIndicator(0);
                break;
            case R.id.home_fragment_navigator_bar_hot_menu:
                refreshIndicator(1);
                break;
            case R.id.home_fragment_navigator_bar_discover_menu:
                refreshIndicator(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        refreshIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void init() {
        mViewPager = (ViewPager) rootView.findViewById(R.id.home_fragment_mode_pager);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);

        followMenu = (TextView) rootView.findViewById(R.id.home_fragment_navigator_bar_follow_menu);
        followMenu.setOnClickListener(this);
        followMenu.setSelected(true);
        hotMenu = (TextView) rootView.findViewById(R.id.home_fragment_navigator_bar_hot_menu);
        hotMenu.setOnClickListener(this);
        discoverMenu = (TextView) rootView.findViewById(R.id.home_fragment_navigator_bar_discover_menu);
        discoverMenu.setOnClickListener(this);

        mAdapter = new HomePagerAdapter(getChildFragmentManager(), TITLE);
        mViewPager.setAdapter(mAdapter);

        goSearchBtn = (RelativeLayout) rootView.findViewById(R.id.home_fragment_navigator_bar_left_view);
        goSearchBtn.setOnClickListener(this);

        chatBtn = (RelativeLayout) rootView.findViewById(R.id.home_fragment_navigator_bar_right_view);
        chatBtn.setOnClickListener(this);

        countView = (TextView) rootView.findViewById(R.id.all_c2c_conversation_un_read_count_view);
    }

    private void initMsgCount() {
        MsgCountManager.getInstance().addObserver(this);
        MsgCountManager.getInstance().refreshMsgCount();
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            msgCount = (Long) data;
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_REFRESH_MSG_COUNT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshIndicator(int showPosition) {
        followMenu.setSelected(false);
        hotMenu.setSelected(false);
        discoverMenu.setSelected(false);

        int position = mViewPager.getCurrentItem();
        if (position != showPosition) {
            mViewPager.setCurrentItem(showPosition, true);
        }
        switch (showPosition) {
            case 0:
                followMenu.setSelected(true);
                break;
            case 1:
                hotMenu.setSelected(true);
                break;
            case 2:
                discoverMenu.setSelected(true);
                break;
        }
    }

    private void goSearch() {
        Intent search = new Intent(getActivity(), UserSearch.class);
        startActivity(search);
    }

    public void showC2CListWin() {
        Intent c2cList = new Intent(getContext(), C2CConversationManager.class);
        startActivity(c2cList);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case HANDLER_REFRESH_MSG_COUNT:
                updateMsgCount();
                break;
        }
    }

    public void updateMsgCount() {
        if (countView != null) {
            if (msgCount == 0) {
                countView.setVisibility(View.INVISIBLE);
            } else {
                countView.setVisibility(View.VISIBLE);
            }
            countView.setText("" + msgCount);
        }
    }

    @Subscribe
    public void onShowHot(OnShowHotFragment onShowHotFragment) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hotMenu.performClick();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        MsgCountManager.getInstance().deleteObserver(HomeLiveFragment.this);
        EventBus.getDefault().unregister(HomeLiveFragment.this);
        super.onDestroyView();
    }
}
