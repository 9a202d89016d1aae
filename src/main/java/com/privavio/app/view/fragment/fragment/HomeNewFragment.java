/*
 * Home screen with a tab bar and a pager whose pages come from the server. onCreateView inflates
 * the header and wires the search and chat buttons, and onViewCreated sends the section-list
 * request. On success the list is rebuilt with a fixed first entry, and initValidata creates one
 * page fragment per entry, installs the pager adapter and then binds the tab bar. The titles list
 * is a single object shared by the pager adapter and the tab navigator, so both read the same
 * entries by index.
 */
package com.privavio.app.view.fragment.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.config.HttpConfig;
import com.privavio.app.model.MarkEntity;
import com.privavio.app.model.response.MarkModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.view.C2CConversationManager;
import com.privavio.app.view.activitys.News_Search;
import com.privavio.app.view.fragment.BaseFragment;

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

/**
 * 首页：取资讯版块列表，第一页“推荐”（HomeFirstItemFragment），其余每个版块一页
 * （HomeItemFragment），MagicIndicator 标签与 ViewPager 联动。
 */
public class HomeNewFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "HomeNewFragment";
    private MagicIndicator magicIndicator;
    private ViewPager view_pager;
    /**
     * Starts empty and is filled only in onSuccess; entry i here is page i and tab i.
     */
    private List<MarkEntity> titles = new ArrayList<>();
    private List<Fragment> fragments;

    /**
     * Stores arg in the fragment's arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static HomeNewFragment builder(String arg) {
        HomeNewFragment fragment = new HomeNewFragment();
        Bundle b = new Bundle();
        b.putString("fragment_temp_arg", arg);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_new_layout, null);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator8);
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        TextView home_top_view = (TextView) view.findViewById(R.id.home_top_view);
        home_top_view.setText("首页");
        // After the title color is set, the left header icon is switched to the search drawable,
        // and both header buttons route to onClick below.
        home_top_view.setTextColor(getActivity().getResources().getColor(R.color.black_35));
        ((ImageView) view.findViewById(R.id.top_left_img)).setImageResource(R.drawable.search);
        ((RelativeLayout) view.findViewById(R.id.home_edit_btn)).setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.home_chat_win)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only once the view exists, because its success path uses view_pager
        // and magicIndicator.
        request();
    }

    private void initValidata() {
        fragments = new ArrayList<>();
        // Index 0 is the fixed recommended entry, so it gets HomeFirstItemFragment, and every
        // later entry gets HomeItemFragment. Each fragment receives its page index and its section
        // id.
        for (int i = 0; i < titles.size(); i++) {
            if (i == 0) {
                fragments.add(HomeFirstItemFragment.builder(i, titles.get(i).getId()));
            } else {
                fragments.add(HomeItemFragment.builder(i, titles.get(i).getId()));
            }
        }
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), titles, fragments));
        view_pager.setCurrentItem(0);
        // This runs after the adapter is set, so ViewPagerHelper.bind attaches to a pager that
        // already has its pages.
        initMagicIndicator8();
    }

    private void initMagicIndicator8() {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // A pivot of 0.35 places the selected tab at about 35 percent of the bar's width when the
        // bar scrolls.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the same titles list as the pager, so the tab count and the page count
                // match.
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
                        // A tab click moves the pager; the other direction, from pager to tabs,
                        // comes from ViewPagerHelper.bind below.
                        view_pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The wrap indicator fills a shape behind the selected title.
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#ebe4e3"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator.
        ViewPagerHelper.bind(magicIndicator, view_pager);
    }

    /**
     * 取资讯版块（页签）列表，“推荐”固定在第一页
     */
    private void request() {
        OKHttp.post(HttpConfig.API_GET_YEQIAN_LIST, OKHttpParam.builder().jsonParam(), TAG, new OKHttpUIHandler(MarkModel.class) {
            @Override
            public void onSuccess(Object model) {
                MarkModel m = (MarkModel) model;
                // Clearing the list and adding the fixed entry first keeps the recommended entry
                // with id "0" at page 0. Because that entry is added even when data is null, a
                // successful response always yields at least one page.
                titles.clear();
                MarkEntity entity = new MarkEntity();
                entity.setId("0");
                entity.setName("推荐");
                titles.add(entity);
                if (m.getData() != null) {
                    titles.addAll(m.getData());
                }
                // Every successful response rebuilds all fragments and installs a new adapter.
                initValidata();
            }

            @Override
            public void onErr(String errMsg) {
                // A failure is only logged, and no pages or tabs are created.
                Log.e("OKHttpUIHandler", "onErr  " + errMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The chat button opens the conversation list, and the edit button, which shows the search
        // icon, opens the news search screen.
        switch (v.getId()) {
            case R.id.home_chat_win:
                startActivity(new Intent(getContext(), C2CConversationManager.class));
                break;
            case R.id.home_edit_btn:
                startActivity(new Intent(getActivity(), News_Search.class));
                break;
        }
    }
}
