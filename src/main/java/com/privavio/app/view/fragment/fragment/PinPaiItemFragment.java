/*
 * Shows a paged, pull-to-refresh list for one category id, which it takes from the fragment's
 * arguments. onViewCreated sets up the list and adapter and starts the first load with operation
 * 0. Pulling down calls request(1) to reload from page 1, and pulling up calls request(2) to fetch
 * the next page. Each reply is appended to news, the list the adapter shows, and a batch's
 * emptiness decides whether pull-up stays enabled. Tapping a row opens the store screen for that
 * row's store_id.
 */
package com.privavio.app.view.fragment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.model.entity.PinPaiDetailEntity;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.view.activitys.store.Act_Store;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.fragment.BaseFragment;
import com.privavio.app.view.fragment.fragment.adapter.PinPaiAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinPaiItemFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshView.OnRefreshListener2<ListView> {
    public static final String TAG = "PinPaiItemFragment";
    private static final int HANDLE_REFRESH_COMPLETE = 1;

    private List<PinPaiDetailEntity> news;
    private PullToRefreshListView ptRefreshView;
    private ListEmptyView emptyView;
    private PinPaiAdapter mAdapter;
    private ListView mListView;
    private NewsEntity emptyItem;

    private Http m_Http;
    private String cateId;
    private OKHttpParam param;
    /**
     * Holds the last requested operation: 0 for the first load, 1 for pull-down, 2 for pull-up.
     */
    private int mOpera = 0;
    private int pageSize = 15;
    /**
     * Pages are numbered from 1. request sets this before each call, and onHttpError lowers it
     * again after a failed pull-up.
     */
    private int pageIndex = 1;

    public static PinPaiItemFragment builder(String arg) {
        PinPaiItemFragment fragment = new PinPaiItemFragment();//创建fragment对象
        Bundle b = new Bundle();
        b.putString("fragment_temp_arg", arg);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_item_fragment_layout, null);
        m_Http = Http.getInstant();
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyItem = new NewsEntity();
        // Only set when the fragment is made through builder, so getArguments would be null
        // otherwise.
        cateId = getArguments().getString("fragment_temp_arg");
        L.e(cateId + "<<cateId");
        news = new ArrayList<>();
        // The adapter is handed the news list itself, so later addAll and clear calls only need
        // notifyDataSetChanged to show up.
        mAdapter = new PinPaiAdapter(news, getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        // Runs after news and mAdapter exist, because request clears news and notifies the
        // adapter.
        request(mOpera);
    }

    private void initView(View view) {
        ptRefreshView = (PullToRefreshListView) view.findViewById(R.id.home_pull_refresh_list);
        ptRefreshView.setOnRefreshListener(this);
        mListView = ptRefreshView.getRefreshableView();
    }

    /**
     * Example: the first load asks for page 1, pull-up moves pageIndex to 2, and pull-down clears
     * the list and goes back to 1.
     */
    private void request(final int opera) {
        Map<String, String> map = new HashMap<>();
        mOpera = opera;
        if(mOpera == 1 || mOpera == 0) {
            // The list is emptied as soon as a reload is requested, not when the reply arrives.
            news.clear();
            mAdapter.notifyDataSetChanged();
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        map.put("app", "dlp");
        map.put("act","dlp_list");
        map.put("pageSize",pageSize+"");
        map.put("page",pageIndex+"");
        // cateId is sent as stored and may be null if the argument was not given.
        map.put("cateid",cateId);
        Log.e("pinpai",pageSize+"<>"+pageIndex+"<>"+cateId);
        m_Http.sendRequest(getActivity(), map, new HttpListener() {
            @Override
            public void onHttpSuccess(String result) {
                if(ptRefreshView != null) {
                    // The pull spinner is stopped before parsing, so it stops whatever the reply
                    // contains.
                    ptRefreshView.onRefreshComplete();
                }
                List<PinPaiDetailEntity> list = JSON.parseArray(JSONObject.parseObject(result).getString("retval"), PinPaiDetailEntity.class);
                L.e("pinpai" + result);
                if(list != null) {
                    // Reads the field mOpera, which holds the latest request's operation, not the
                    // opera this callback was made for. A reload that returns an empty list leaves
                    // the pull mode unchanged.
                    if(mOpera == 1 || mOpera == 0) {
                        if(list != null && list.size() > 0) {
                            loadData(list,true);
                        }
                    } else {
                        // An empty next page still goes through loadData, which switches to
                        // PULL_FROM_START and stops further pull-up.
                        loadData(list,false);
                    }
                }
            }

            @Override
            public void onHttpError(String error) {
                if(ptRefreshView != null) {
                    ptRefreshView.onRefreshComplete();
                }
                // Only a failed pull-up is rolled back. Example: pageIndex 3 fails, drops back to
                // 2, and the next pull-up asks for page 3 again.
                if(opera == 2) {
                    pageIndex--;
                }

            }
        });
    }

    /**
     * Callers pass a non-null list. The size is read before the null check, so a null list would
     * throw there.
     */
    private void loadData(List<PinPaiDetailEntity> datas,boolean flag) {
        listEmpty(datas.size() == 0);
        if(datas != null && datas.size() > 0) {
            news.addAll(datas);
            Log.e(TAG,news.size()+"<>");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty batch limits pulling to pull-down only, and a non-empty batch allows both
     * directions.
     */
    public void listEmpty(boolean isEmpty) {
        if(ptRefreshView != null) {
            if(isEmpty) {
                ptRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_START);
            } else {
                ptRefreshView.setMode(PullToRefreshView.Mode.BOTH);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Only HANDLE_REFRESH_COMPLETE is handled, and it stops the spinner; any other what is
        // ignored.
        switch (msg.what) {
            case HANDLE_REFRESH_COMPLETE:
                if(ptRefreshView != null) {
                    ptRefreshView.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        request(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
        request(2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is one ahead of the news index, so the row at position 1 maps to news.get(0).
        PinPaiDetailEntity entity=news.get(position-1);
        Intent intent=new Intent(getActivity(), Act_Store.class);
        intent.putExtra("id", entity.getStore_id());
        startActivity(intent);
    }
}
