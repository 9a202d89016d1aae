/*
 * Lists a store's goods categories as an expandable two-level list loaded for the "id" extra. A
 * tapped group, a tapped child or a typed keyword opens the store product list screen. The fenleis
 * list is passed to the adapter, so the request handler appends to it and notifies the adapter
 * rather than replacing it. Every group is expanded after loading, and group taps are consumed, so
 * groups stay open and act as links.
 */
package com.privavio.app.view.activitys.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.view.activitys.HuobaoBaseActivity;
import com.privavio.app.view.activitys.store.entity.StoreFenlei;
import com.privavio.app.view.activitys.store.entity.StoreFenleiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class Act_Store_Fenlei extends HuobaoBaseActivity implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {
    private Adapter_StoreFenlei adapter;
    @ViewInject(R.id.listview)
    private ExpandableListView listview;
    /**
     * Passed to the adapter's constructor; the load handler adds to it and then calls
     * notifyDataSetChanged.
     */
    private List<StoreFenlei> fenleis = new ArrayList<StoreFenlei>();
    @ViewInject(R.id.edt_search)
    private EditText edt_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    /**
     * Store id from the "id" extra, sent with the category request and every product-list launch.
     */
    private String strid;

    @Override
    protected int getContentView() {
        return R.layout.layout_store_fenlei;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void init() {
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
        mAbTitleBar.setVisibility(View.GONE);
        strid = getIntent().getStringExtra("id");
        adapter = new Adapter_StoreFenlei(context, fenleis);
        listview.setAdapter(adapter);
        getFenlei();
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onSearchCLick();
            }
        });
    }

    public void onBackCLick(View v) {
        finish();
    }

    private void getFenlei() {
        Map<String, String> map = HttpUtil.getParams("app", "store", "act", "cate", "id", strid);
        Http.getInstant().sendRequest(context, map, new HttpListener() {

            @Override
            public void onHttpSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                JSONArray array = jsonObject.getJSONArray("retval");
                List<StoreFenlei> lists = new ArrayList<StoreFenlei>();
                // Each element of "retval" is read twice: the whole object becomes the group item,
                // and its "children" array becomes the child items.
                for (int i = 0; i < array.size(); i++) {
                    StoreFenlei fenlei = new StoreFenlei();
                    JSONObject object = array.getJSONObject(i);
                    StoreFenleiItem item = JSON.parseObject(object.toString(), StoreFenleiItem.class);
                    List<StoreFenleiItem> list = JSON.parseArray(object.getString("children"), StoreFenleiItem.class);
                    fenlei.item = item;
                    fenlei.children = list;
                    lists.add(fenlei);
                }
                // Appends rather than replaces; getFenlei is called only once, from init.
                fenleis.addAll(lists);
                adapter.notifyDataSetChanged();
                // Expanding after the notify call means the groups already exist in the adapter,
                // and every group opens by default.
                for (int i = 0; i < fenleis.size(); i++) {
                    listview.expandGroup(i);
                }
            }

            @Override
            public void onHttpError(String error) {
            }
        });
    }

    private void onSearchCLick() {
        String key = edt_search.getText().toString().trim();
        Intent intent = new Intent(this, Act_Store_Progect_List.class);
        // Keyword search across the whole store, so cate_id is empty.
        intent.putExtra("cate_id", "");
        intent.putExtra("id", strid);
        intent.putExtra("keyword", key);
        startActivity(intent);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        StoreFenlei fenlei = fenleis.get(groupPosition);
        StoreFenleiItem item = fenlei.item;
        Intent intent = new Intent(this, Act_Store_Progect_List.class);
        intent.putExtra("cate_id", item.id);
        intent.putExtra("id", strid);
        intent.putExtra("keyword", "");
        startActivity(intent);
        // Returning true consumes the click, so the list does not collapse or expand the group and
        // the tap only opens that category's products.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        StoreFenlei fenlei = fenleis.get(groupPosition);
        List<StoreFenleiItem> children = fenlei.children;
        StoreFenleiItem item = children.get(childPosition);
        Intent intent = new Intent(this, Act_Store_Progect_List.class);
        intent.putExtra("cate_id", item.id);
        intent.putExtra("id", strid);
        intent.putExtra("keyword", "");
        startActivity(intent);
        // Returning true marks the child click as handled.
        return true;
    }
}
