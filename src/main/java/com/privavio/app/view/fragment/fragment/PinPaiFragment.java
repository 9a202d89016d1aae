/*
 * Loads the brand categories from the server and shows one page per category in a ViewPager, with
 * a MagicIndicator tab strip bound to that pager. onCreateView inflates the layout and binds the
 * views, and onViewCreated then calls request. A successful reply fills titles and calls
 * initValidata, which builds the pages and adapter and then initMagicIndicator8. The titles list
 * is shared: the pager adapter and the navigator both read it by index, so tab i and page i always
 * come from the same entry. The top bar buttons open the search screen and the conversation list.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.model.entity.PinPaiTypeEntity;
import com.privavio.app.model.response.PinPaiTypeModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.view.C2CConversationManager;
import com.privavio.app.view.activitys.Act_Search;
import com.privavio.app.view.fragment.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Call;

public class PinPaiFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "PinPaiFragment";

    /**
     * Created non-null so the callbacks can clear and refill it in place. The navigator reads it
     * live through getCount and getTitleView.
     */
    private List<PinPaiTypeEntity> titles = new ArrayList();
    private ViewPager view_pager;

    private TextView home_top_view;
    private ImageView top_left_img;
    private RelativeLayout home_edit_btn;
    private RelativeLayout home_chat_win;

    private FragmentPagerForPinAdapter fragmentPagerAdapter;

    private List<Fragment> fragments;
    private Http m_Http;

    private OKHttpParam param;

    /**
     * Stores arg under "fragment_temp_arg", the same key that PinPaiItemFragment reads its
     * category id from.
     */
    public static PinPaiFragment builder(String arg) {
        PinPaiFragment fragment = new PinPaiFragment();//创建fragment对象
        Bundle b = new Bundle();
        b.putString("fragment_temp_arg", arg);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_new_layout, null);
        // m_Http is assigned here because onCreateView runs before onViewCreated, which calls
        // request and needs it.
        m_Http = Http.getInstant();
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only after initView, because its success path writes to view_pager
        // and magicIndicator.
        request();
    }

    private void initView(View view) {
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator8);
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        home_top_view = (TextView) view.findViewById(R.id.home_top_view);
        home_top_view.setText("火爆招商");
        home_top_view.setTextColor(getActivity().getResources().getColor(R.color.black_35));
        top_left_img=(ImageView)view.findViewById(R.id.top_left_img);
        home_edit_btn = (RelativeLayout) view.findViewById(R.id.home_edit_btn);
        home_chat_win = (RelativeLayout) view.findViewById(R.id.home_chat_win);

        // Each setImageResource replaces the drawable, so the icon shown is the one set by the
        // second call.
        top_left_img.setImageResource(R.drawable.top_edit_img);
        top_left_img.setImageResource(R.drawable.search);

        home_edit_btn.setOnClickListener(this);
        home_chat_win.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the chat and search buttons have this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.home_chat_win:
                showC2CListWin();
                break;
            case R.id.home_edit_btn:
                Intent intent=new Intent(getActivity(), Act_Search.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Rebuilds the fragments list and a new adapter on each call. When titles is empty nothing is
     * built, and the pager keeps whatever adapter it had before.
     */
    private void initValidata() {
        fragments = new ArrayList();
        if(titles!=null&&titles.size()>0) {
            for(int i = 0;i<titles.size();i++) {
                // cate_id becomes the item fragment's argument, so each page loads its own
                // category.
                PinPaiItemFragment oneFragment = PinPaiItemFragment.builder(titles.get(i).getCate_id());
                fragments.add(oneFragment);
            }
            // The child fragment manager ties the page fragments to this fragment's lifecycle
            // rather than the activity's.
            fragmentPagerAdapter = new FragmentPagerForPinAdapter(getChildFragmentManager());
            fragmentPagerAdapter.setTitles(titles);
            fragmentPagerAdapter.setFragments(fragments);
            view_pager.setAdapter(fragmentPagerAdapter);
            view_pager.setCurrentItem(0);
            // The indicator is set up after the adapter so that ViewPagerHelper.bind attaches to a
            // pager that already has pages.
            initMagicIndicator8();
        }
    }

    /**
     * Assigned in initView and used only once titles are loaded.
     */
    MagicIndicator magicIndicator;

    private void initMagicIndicator8() {
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check keeps the navigator from failing, but titles is never set to null
                // in this class.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index).getCate_name());
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#e94220"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view_pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // WrapPagerIndicator fills the area behind the selected title with the given
                // color.
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#ebe4e3"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // After binding, pager scrolls and page changes move the indicator, and title taps move
        // the pager through the listener above.
        ViewPagerHelper.bind(magicIndicator, view_pager);
    }

    /**
     * A second way to load categories, through OKHttp with TAG as the request tag. On success it
     * puts a fixed entry with cate_id "0" first and appends the server's retval after it.
     */
    private void request2() {
        // Built on first use and reused on later calls.
        if(param == null) {
            param = OKHttpParam.builder();
        }
        OKHttp.post("http://app.example/index.php?app=dlp", param.jsonParam(), TAG, new OKHttpUIHandler(PinPaiTypeModel.class) {
            @Override
            public void onSuccess(Object model) {
                try {
                    PinPaiTypeModel m = (PinPaiTypeModel) model;
                    // If m is null or its retval is null, the NullPointerException is caught after
                    // clear and add. In that case titles holds only the "0" entry and initValidata
                    // is not called.
                    titles.clear();
                    PinPaiTypeEntity entity = new PinPaiTypeEntity();
                    entity.setCate_id("0");
                    entity.setCate_name("推荐");
                    titles.add(entity);
                    titles.addAll(m.getRetval());
                    initValidata();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                // Errors are only logged, and titles keeps its current contents.
                Log.e("OKHttpUIHandler", "onErr  " + errMsg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The base handler's onFailure runs first, then the message is logged.
                super.onFailure(call, e);
                Log.e("OKHttpUIHandler", "onFailure  " + e.getMessage());
            }
        });
    }
    /**
     * Sends app=dlp and reads the "retval" array from the JSON reply as PinPaiTypeEntity objects.
     */
    private void request() {
        Map<String, String> map = new HashMap<>();
        map.put("app", "dlp");
        m_Http.sendRequest(getActivity(), map, new HttpListener() {
            @Override
            public void onHttpSuccess(String result) {
                // titles is cleared before parsing. If the list is null or empty, titles stays
                // empty and no pages are rebuilt.
                titles.clear();
                List<PinPaiTypeEntity> list = JSON.parseArray(JSONObject.parseObject(result).getString("retval"), PinPaiTypeEntity.class);
                if(list != null && list.size() > 0) {
                    titles.addAll(list);
                    initValidata();
                }
            }

            @Override
            public void onHttpError(String error) {

            }
        });
    }
    /**
     * Opens the C2CConversationManager activity. It is public, so it can also be called from
     * outside the click handler.
     */
    public void showC2CListWin() {
        Intent c2cList = new Intent(getContext(), C2CConversationManager.class);
        startActivity(c2cList);
    }
}
