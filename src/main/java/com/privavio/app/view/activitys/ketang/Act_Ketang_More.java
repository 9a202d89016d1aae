/*
 * Shows a paged list of courses fetched from the server and opens a detail screen for the tapped
 * row. init wires the list with a header and a footer view, sets the adapter and requests page 1.
 * onScroll asks for the next page once the last rows come into view, and getMore appends each
 * page's "retval" array to the adapter. m_CurrentPage and isLoading are shared by the scroll
 * listener and the HTTP callback: isLoading blocks new requests while a page is in flight, and it
 * stays true after an empty page, so paging stops and the footer says nothing more is left.
 */
package com.privavio.app.view.activitys.ketang;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.view.activitys.HuobaoBaseActivity;
import com.privavio.app.view.activitys.ketang.adapter.Adapter_Ketang_more;
import com.privavio.app.view.activitys.ketang.entity.KetangMore;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 更多课堂 listview列表
 */
public class Act_Ketang_More extends HuobaoBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.listview)
    private ListView listview;
    private View footView;
    private View Headiew;
    private Adapter_Ketang_more adapter;

    // 当前页数
    private int m_CurrentPage = 1;

    //判断切换数据标识
    private boolean isLoading = false;
    /**
     * Footer text; it is set to the "no more" message when a page comes back empty.
     */
    private TextView tv_message;

    @Override
    protected int getContentView() {
        return R.layout.layout_ketang_more;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void init() {
        mAbTitleBar.setVisibility(View.GONE);
        //加载尾部
        footView = LayoutInflater.from(context).inflate(R.layout.item_footview, null);
        tv_message = (TextView) footView.findViewById(R.id.tv_message);
        //加载头部
        Headiew = LayoutInflater.from(context).inflate(R.layout.item_ketang_headview, null);


        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        // With one header, list positions shift by one: position 0 is the header, rows are 1 to
        // adapter.getCount(), and the footer comes last.
        listview.addHeaderView(Headiew);
        listview.addFooterView(footView);
        adapter = new Adapter_Ketang_more(context);
        listview.setAdapter(adapter);


        // The first page passes true for isshowDialog; pages requested from scrolling pass false.
        getMore(true);
    }


    private void  getMore(boolean isshowDialog){
        // The request names app ketang, action kechmore and the current page number as a string.
        Map<String, String> map = HttpUtil.getParams("app", "ketang", "act", "kechmore", "page", m_CurrentPage + "");
        Http.getInstant().sendRequest(context, isshowDialog, map, new HttpListener() {

            private List<KetangMore> list;

            @Override
            public void onHttpSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                String json = jsonObject.getString("retval");
                list = JSON.parseArray(json, KetangMore.class);
                // A missing or empty page leaves isLoading true, so onScroll never asks for
                // another page after it.
                if (list == null||list.size()==0){
                    isLoading = true;
                    tv_message.setText("没有更多了");
                }else {
                    adapter.addAll(list);
                    isLoading = false;
                }
            }

            @Override
            public void onHttpError(String error) {
                if (isLoading) {
                    // Rolls the page counter back so the next scroll retries the same page, e.g.
                    // onScroll moved it from 2 to 3, the request failed, and it returns to 2. The
                    // first load runs with isLoading false, so it is never rolled back.
                    m_CurrentPage -= 1;
                    isLoading = false;
                }
            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No paging while a page is loading, while the list is empty, or while the header at
        // position 0 is still the first visible row, so the user has to scroll before the first
        // extra page is requested.
        if (isLoading ||totalItemCount==0|| firstVisibleItem==0)
            return;
        // Fires when the visible range reaches the footer, e.g. header, 12 rows and footer give
        // total 14; first 8 plus visible 5 is 13, which is at least 13.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            m_CurrentPage += 1;
            isLoading = true;
            getMore(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳过头部(0)和尾部(getCount()+1)
        if (position>0&&position<=adapter.getCount()){
            Intent intent = new Intent(this,Act_Ketang_detail.class);
            // The adapter index is the list position minus the header. The row goes in as the
            // "data" extra, which the detail screen reads with getSerializableExtra.
            intent.putExtra("data",adapter.getItem(position-1));
            startActivity(intent);
        }



    }
}
