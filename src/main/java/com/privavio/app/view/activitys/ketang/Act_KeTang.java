/*
 * Builds the course home screen as an activity. init binds the expandable course list and the
 * listeners, then one request fetches both the banner images and the course groups. The banners
 * drive an auto-scrolling ViewFlow, and each course group is parsed together with its courses and
 * shown fully expanded. A back-to-top button follows the scroll position reported by the
 * observable scroll view.
 */
package com.privavio.app.view.activitys.ketang;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.utils.NoScrollExpandableListView;
import com.privavio.app.utils.ObservableScrollView;
import com.privavio.app.view.activitys.HuobaoBaseActivity;
import com.privavio.app.view.activitys.ketang.adapter.Adapter_ketang_;
import com.privavio.app.view.activitys.ketang.adapter.ImageAdapter_Ketang;
import com.privavio.app.view.activitys.ketang.entity.KetangGrid;
import com.privavio.app.view.activitys.ketang.entity.KetangGridFather;
import com.privavio.app.view.activitys.ketang.entity.KetangList;
import com.privavio.app.widget.CircleFlowIndicator;
import com.privavio.app.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class Act_KeTang extends HuobaoBaseActivity implements View.OnClickListener, ObservableScrollView.ScrollViewListener, ExpandableListView.OnGroupClickListener {

    @Override
    protected int getContentView() {
        return R.layout.layout_ketang;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void init() {
        // The adapter wraps list directly, so groups added in getKetang appear after
        // notifyDataSetChanged.
        adapter = new Adapter_ketang_(context, list);
        listview.setAdapter(adapter);
        listview.setOnGroupClickListener(this);
        mAbTitleBar.setVisibility(View.GONE);
        m_TotopBtn.setOnClickListener(this);
        scrollview.setScrollViewListener(this);
        getKetang();
    }

    private void getKetang() {
        // Asks for the course home data. The response's retval object holds the banner array
        // sbanber and the course array skecheng.
        Map<String, String> map = HttpUtil.getParams("app", "ketang", "act", "index_type");
        Http.getInstant().sendRequest(context, map, new HttpListener() {
            @Override
            public void onHttpSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result).getJSONObject("retval");
                JSONArray array = jsonObject.getJSONArray("sbanber");
                List<KetangList> spics = JSON.parseArray(array.toString(), KetangList.class);
                imageadapter = new ImageAdapter_Ketang(context, spics, rtly);
                m_ViewFlow.setAdapter(imageadapter);
                m_ViewFlow.setViewGroup(scrollview);
                // Banners advance every 5000 ms. The side buffer equals the banner count, so 4
                // banners give a buffer of 4.
                m_ViewFlow.setTimeSpan(5000);
                m_ViewFlow.setFlowIndicator(m_CircleFlowIndicator);
                m_ViewFlow.setSideBuffer(spics.size());
                m_ViewFlow.startAutoFlowTimer();
                JSONArray jsonarray = jsonObject.getJSONArray("skecheng");
                for (int i = 0; i < jsonarray.size(); i++) {
                    JSONObject ob = jsonarray.getJSONObject(i);
                    KetangGridFather father = JSON.parseObject(ob.toString(), KetangGridFather.class);
                    // Each group's courses field is parsed separately and set on the group, so
                    // every group carries typed KetangGrid items.
                    List<KetangGrid> grids = JSON.parseArray(ob.getString("courses"), KetangGrid.class);
                    father.setCourses(grids);
                    // Groups are appended to list without clearing it first.
                    list.add(father);
                }
                adapter.notifyDataSetChanged();
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    // Every group is expanded after the data change. Because onGroupClick consumes
                    // group clicks, the groups stay expanded.
                    listview.expandGroup(i);
                }
                // Scrolls back to the top once the banner and the course list are filled.
                scrollview.smoothScrollTo(0, 0);
            }

            @Override
            public void onHttpError(String error) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text:
                Intent intent = new Intent(this, Act_Ketang_More.class);
                startActivity(intent);

                break;
            case R.id.btn_totop:
                scrollview.smoothScrollTo(0, 0);
                break;

        }
    }

    /**
     * These view fields are marked for xUtils view injection from layout_ketang.
     */
    @ViewInject(R.id.scrollview)
    private ObservableScrollView scrollview;
    @ViewInject(R.id.btn_totop)
    private ImageView m_TotopBtn;
    @ViewInject(R.id.exchange_list_view)
    private NoScrollExpandableListView listview;
    private Adapter_ketang_ adapter;
    @ViewInject(R.id.viewflow)
    private ViewFlow m_ViewFlow;
    @ViewInject(R.id.viewflowindic)
    private CircleFlowIndicator m_CircleFlowIndicator;
    @ViewInject(R.id.rtly)
    private RelativeLayout rtly;
    private ImageAdapter_Ketang imageadapter;

    private List<KetangGridFather> list = new ArrayList<KetangGridFather>();
    /**
     * Scroll threshold for the top button. At 0, any scroll position y of 0 or more shows the
     * button.
     */
    private int showMoreHght = 0;

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y >= showMoreHght) {
            m_TotopBtn.setVisibility(View.VISIBLE);
        } else {
            m_TotopBtn.setVisibility(View.GONE);

        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the click as handled, so ExpandableListView neither collapses nor
        // expands the group.
        return true;
    }

}
