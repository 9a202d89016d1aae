/*
 * Shows the course home screen inside a fragment. onCreateView binds the views, onActivityCreated
 * runs init, and init starts one request for the banners and course groups. Each response replaces
 * imgBanners and list. The banners become image URLs for a Banner widget, whose clicks map back to
 * imgBanners, and each course group is shown expanded. A banner click opens either a course detail
 * screen or a web page, depending on whether the banner has a link id.
 */
package com.privavio.app.view.activitys.ketang;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.NoScrollExpandableListView;
import com.privavio.app.utils.ObservableScrollView;
import com.privavio.app.utils.banner.GlideImageLoader;
import com.privavio.app.view.UIBanner;
import com.privavio.app.view.activitys.ketang.adapter.Adapter_ketang_;
import com.privavio.app.view.activitys.ketang.entity.KetangGrid;
import com.privavio.app.view.activitys.ketang.entity.KetangGridFather;
import com.privavio.app.view.activitys.ketang.entity.KetangList;
import com.privavio.app.view.fragment.BaseFragment;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Act_KeTangFragment extends BaseFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener, ExpandableListView.OnGroupClickListener{


    private List<KetangGridFather> list = new ArrayList<KetangGridFather>();
    private int showMoreHght = 0;
    private Banner bannerView;
    /**
     * Banner data kept in display order, so that a click index can be mapped back to the tapped
     * entry.
     */
    private List<com.privavio.app.model.Banner> imgBanners = new ArrayList<>();

    private NoScrollExpandableListView listview;
    private Adapter_ketang_ adapter;
    private ImageView m_TotopBtn;
    private ObservableScrollView scrollview;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, after which the views used by init are looked up from it.
        View view = inflater.inflate(R.layout.layout_ketang, null);
        scrollview = (ObservableScrollView) view.findViewById(R.id.scrollview);
        m_TotopBtn = (ImageView) view.findViewById(R.id.btn_totop);
        listview = (NoScrollExpandableListView) view.findViewById(R.id.ex_listview);
        bannerView = (Banner) view.findViewById(R.id.id_banner);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs the views from onCreateView and an attached activity for getActivity, and
        // both are present by this callback.
        init();
    }

    protected void init() {
        adapter = new Adapter_ketang_(getActivity(), list);
        listview.setAdapter(adapter);
        listview.setOnGroupClickListener(this);
        m_TotopBtn.setOnClickListener(this);
        getKetang();
    }
    /**
     * 获取课堂头部banner与全部课程
     */
    private void getKetang() {
        Map<String, String> map = HttpUtil.getParams("app", "ketang", "act", "index_type");
        Http.getInstant().sendRequest(getActivity(), map, new HttpListener() {
            @Override
            public void onHttpSuccess(String result) {
                L.e("课堂首页："+result);
                JSONObject jsonObject = JSON.parseObject(result).getJSONObject("retval");
                JSONArray array = jsonObject.getJSONArray("sbanber");
                List<KetangList> spics = JSON.parseArray(array.toString(), KetangList.class);
                //设置首页banner
                List<String> listUrl = new ArrayList<>();
                // Banner entries are cleared and rebuilt on each response. listUrl is filled in
                // the same loop, so position k in listUrl matches imgBanners.get(k).
                imgBanners.clear();
                if(spics != null && spics.size() > 0){
                    for (int i = 0 ; i < spics.size(); i++){
                        KetangList imageBanner = spics.get(i);
                        L.e("333"+imageBanner.toString());
                        com.privavio.app.model.Banner banner = new com.privavio.app.model.Banner();
                        banner.setId(imageBanner.getLink_id());
                        banner.setImg(imageBanner.getSpic());
                        banner.setLink(imageBanner.getSlink());
                        banner.setTitle(imageBanner.getStitle());
                        banner.setLink_id(imageBanner.getLink_id());
                        if(!TextUtils.isEmpty(imageBanner.getLink_type())) {
                            // The numeric type is set only when link_type has text. An empty value
                            // leaves the type unset.
                            banner.setType(Integer.parseInt(imageBanner.getLink_type()));
                        }
                        imgBanners.add(banner);
                        L.e(imageBanner.getSpic());
                        listUrl.add(imageBanner.getSpic());
                    }
                }
                bannerView.setImages(listUrl)
                        .setImageLoader(new GlideImageLoader())
                        .setOnBannerClickListener(new OnBannerClickListener() {
                            @Override
                            public void OnBannerClick(int i) {
                                L.e(i+"<<banner i ");
                                // The click index is treated as one-based, so i = 1 selects
                                // imgBanners.get(0).
                                bannerClick(imgBanners.get(i-1));
                            }
                        })
                        .setIndicatorGravity(7)
                        .start();
                //课堂课程
                JSONArray jsonarray = jsonObject.getJSONArray("skecheng");
                // Clearing first means a repeated request replaces the course groups instead of
                // adding to them.
                list.clear();
                for (int i = 0; i < jsonarray.size(); i++) {
                    JSONObject ob = jsonarray.getJSONObject(i);
                    KetangGridFather father = JSON.parseObject(ob.toString(), KetangGridFather.class);
                    // Each group's courses field is parsed on its own into KetangGrid items and
                    // attached to the group.
                    List<KetangGrid> grids = JSON.parseArray(ob.getString("courses"), KetangGrid.class);
                    father.setCourses(grids);
                    list.add(father);
                }
                adapter.notifyDataSetChanged();
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    // All groups are expanded, and onGroupClick returning true keeps them
                    // expanded.
                    listview.expandGroup(i);
                }
                scrollview.smoothScrollTo(0, 0);
            }
            @Override
            public void onHttpError(String error) {

            }
        });
    }

    /**
     * banner 点击事件
     * @param banner
     */
    private void bannerClick(com.privavio.app.model.Banner banner) {
        L.e("111"+banner.toString());
        // Banners without a link are ignored, even when they have a link id.
        if (banner == null || TextUtils.isEmpty(banner.getLink()))
            return;

        // A link id takes priority and opens Act_Ketang_detail with that id. Only entries without
        // a link id open their link in UIBanner, together with the banner title.
        if (!TextUtils.isEmpty(banner.getLink_id())) { // 进入内容详情
            Intent intent = new Intent(getActivity(), Act_Ketang_detail.class);
            intent.putExtra("id",banner.getLink_id());
            L.e("banner.getLink_id()<<<<<<<<<<<"+banner.getLink_id());
            getActivity().startActivity(intent);
        } else { // webView加载
            Intent bannerWeb = new Intent(getActivity(), UIBanner.class);
            bannerWeb.putExtra("EXTRA_BANNER_WEB_TITLE", banner.getTitle());
            bannerWeb.putExtra("EXTRA_BANNER_WEB_URL", banner.getLink());
            getActivity().startActivity(bannerWeb);
        }

    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text:
                Intent intent = new Intent(getActivity(), Act_Ketang_More.class);
                startActivity(intent);
                break;
            // The top button smoothly scrolls the page back to its start.
            case R.id.btn_totop:
                scrollview.smoothScrollTo(0, 0);
                break;

        }
    }


    /**
     * 滚动页面置顶
     * @param scrollView
     * @param x
     * @param y
     * @param oldx
     * @param oldy
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // showMoreHght is 0, so any y of 0 or more shows the top button.
        if (y >= showMoreHght) {
            m_TotopBtn.setVisibility(View.VISIBLE);
        } else {
            m_TotopBtn.setVisibility(View.GONE);

        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consumes group clicks so that the expanded groups cannot be collapsed.
        return true;
    }

    /**
     * Creates the fragment with the given position stored in its arguments under iPosition.
     */
    public static Act_KeTangFragment builder(int position) {
        Act_KeTangFragment fragment = new Act_KeTangFragment();
        Bundle b = new Bundle();
        b.putInt("iPosition", position);
        fragment.setArguments(b);
        return fragment;
    }
}
