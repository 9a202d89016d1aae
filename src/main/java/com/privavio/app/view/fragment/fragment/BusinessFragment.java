/*
 * Shows a tabbed page whose tabs are post categories fetched from the server. Once the view
 * exists, request posts for the category list, puts a local first tab with id "0" ahead of the
 * server's entries, and passes the combined list to initValidata. initValidata creates one
 * BusinessItemFragment per tab and sets up the ViewPager. initMagicIndicator8 then builds the tab
 * strip from the same titles list and binds it to the pager, so swipes and tab taps stay in step.
 * The header's edit button opens the publish screen, and its chat button opens the conversation
 * list.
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
import com.privavio.app.model.MarkEntity;
import com.privavio.app.model.response.MarkModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.view.C2CConversationManager;
import com.privavio.app.view.activitys.PublishTextActivity;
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

public class BusinessFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "BusinessFragment";
    private List<Fragment> fragments;
    private OKHttpParam param;
    private MagicIndicator magicIndicator;
    private ViewPager view_pager;
    private TextView home_top_view;
    private RelativeLayout home_edit_btn;
    private RelativeLayout home_chat_win;
    private ImageView top_left_img;
    /**
     * Tab data shared by the pager adapter and the navigator adapter; entry i is both page i and
     * tab i, so it must be filled before initValidata runs.
     */
    private List<MarkEntity> titles = new ArrayList<>();
    private FragmentPagerAdapter fragmentPagerAdapter;

    public static BusinessFragment builder(String arg) {
        BusinessFragment fragment = new BusinessFragment();
        Bundle b = new Bundle();
        b.putString("fragment_temp_arg", arg);
        fragment.setArguments (b);
        return fragment;
    }

    /**
     * Inflates without a parent and binds the header views. Loading waits for onViewCreated,
     * because initValidata needs view_pager and magicIndicator to be found first.
     */
    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.home_new_layout, null);
        initView(view);

        return view;
    }

    /**
     * Fetches the categories each time the view is created, so a re-created view rebuilds its
     * pager from fresh data.
     */
    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);
        request ();
    }

    /**
     * Finds the pager and tab strip used later, sets the header title text and colour, swaps the
     * left icon for the edit image, and sends both header buttons to onClick.
     */
    private void initView (View view) {
        magicIndicator = (MagicIndicator) view.findViewById (R.id.magic_indicator8);
        view_pager = (ViewPager) view.findViewById (R.id.view_pager);

        home_top_view = (TextView) view.findViewById (R.id.home_top_view);
        home_top_view.setText ("商圈");
        home_top_view.setTextColor (getActivity ().getResources ().getColor (R.color.black_35));

        home_edit_btn = (RelativeLayout) view.findViewById (R.id.home_edit_btn);
        home_edit_btn.setOnClickListener (this);

        top_left_img = (ImageView) view.findViewById (R.id.top_left_img);
        top_left_img.setImageResource (R.drawable.top_edit_img);

        home_chat_win = (RelativeLayout) view.findViewById (R.id.home_chat_win);
        home_chat_win.setOnClickListener (this);
    }

    /**
     * Builds one page per title: page i gets position i and the id of titles[i]. For example, a
     * server list of two categories gives three pages, the first one for id "0". With no titles,
     * nothing is set on the pager and the tab strip stays empty.
     */
    private void initValidata () {
        fragments = new ArrayList<> ();
        if (titles != null && titles.size () > 0) {
            for (int i = 0; i < titles.size (); i++) {

                BusinessItemFragment oneFragment = BusinessItemFragment.builder (i, titles.get (i).getId ());
                fragments.add (oneFragment);
            }

            // The child fragment manager is used because these pages are nested inside this
            // fragment.
            fragmentPagerAdapter = new FragmentPagerAdapter (getChildFragmentManager (), titles, fragments);
            fragmentPagerAdapter.setTitles (titles);
            fragmentPagerAdapter.setFragments (fragments);

            view_pager.setAdapter (fragmentPagerAdapter);
            view_pager.setCurrentItem (0);

            initMagicIndicator8 ();
        }
    }

    private void initMagicIndicator8 () {
        magicIndicator.setBackgroundColor (Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator (getActivity ());
        commonNavigator.setScrollPivotX (0.35f);

        // getCount reads titles at call time, so the strip matches the current list. Each title
        // view captures its own index and moves the pager to that page when tapped.
        commonNavigator.setAdapter (new CommonNavigatorAdapter () {
            @Override
            public int getCount () {
                return titles == null ? 0 : titles.size ();
            }

            @Override
            public IPagerTitleView getTitleView (Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView (context);
                simplePagerTitleView.setText (titles.get (index).getName ());
                simplePagerTitleView.setNormalColor (Color.parseColor ("#333333"));
                simplePagerTitleView.setSelectedColor (Color.parseColor ("#e94220"));
                simplePagerTitleView.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        view_pager.setCurrentItem (index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator (Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator (context);
                indicator.setFillColor (Color.parseColor ("#ebe4e3"));
                return indicator;
            }
        });
        magicIndicator.setNavigator (commonNavigator);
        // Binding makes the indicator follow the pager's scroll and page-change events.
        ViewPagerHelper.bind (magicIndicator, view_pager);
    }

    /**
     * The category request adds no fields; the parameter object is built on the first call and
     * reused after that.
     */
    private void request () {
        if (param == null)
            param = OKHttpParam.builder ();

        OKHttp.post ("http://app-server.example/?svc=post_bar&cmd=post_type", param.jsonParam (), TAG, new OKHttpUIHandler (MarkModel.class) {
                    @Override
                    public void onSuccess (Object model) {
                        try {
                            MarkModel m = (MarkModel) model;
                            // Clearing first means a repeated success replaces the tabs rather
                            // than appending to them. If model is null, getData throws and the
                            // catch only prints the trace. titles then holds just the local tab,
                            // and no pager is built.
                            titles.clear ();
                            MarkEntity entity = new MarkEntity();
                            entity.setId ("0");
                            entity.setName ("最新");
                            titles.add (entity);
                            // If getData() returns null, titles keeps only the synthetic entry
                            // and the pager is still built with that single page.
                            if (m.getData () != null)
                                titles.addAll (m.getData ());
                            initValidata ();
                        } catch (NullPointerException e) {
                            e.printStackTrace ();
                        }
                    }

                    // onErr and onFailure only log, so no tabs are built and the pager stays
                    // empty.
                    @Override
                    public void onErr (String errMsg) {
                        Log.e ("OKHttpUIHandler", "onErr  " + errMsg);
                    }

                    @Override
                    public void onFailure (Call call, IOException e) {
                        super.onFailure (call, e);
                        Log.e ("OKHttpUIHandler", "onFailure  " + e.getMessage ());
                    }
                }
        );
    }

    @Override
    public void onClick (View v) {
        // Only the two header buttons are routed here; any other view id falls through the switch
        // and does nothing.
        switch (v.getId ()) {
            case R.id.home_chat_win:

                showC2CListWin ();
                break;
            case R.id.home_edit_btn:
                Intent intent = new Intent (getActivity (), PublishTextActivity.class);
                startActivity (intent);
                break;
        }
    }

    /**
     * Opens the conversation list from the fragment's context; being public, other code can call
     * it as well.
     */
    public void showC2CListWin () {

        Intent c2cList = new Intent (getContext (), C2CConversationManager.class);
        startActivity (c2cList);
    }
}
