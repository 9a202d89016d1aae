/*
 * Shows one category's posts as a pull-to-refresh list that loads from the server page by page.
 * request is the single entry point: mode 0 is the first load, 1 is a pull-down refresh, and any
 * other value (2 here) loads the next page. Modes 0 and 1 empty the list at once and reset
 * pageIndex to 1, while load-more advances pageIndex before sending. Responses are flattened and
 * appended through loadData, and listEmpty turns pull-up on or off. Pull-up asks for more only
 * while fewer posts are shown than the server's total, and tapping a row opens that post's detail
 * screen.
 */
package com.privavio.app.view.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.model.NewsModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.Main;
import com.privavio.app.view.activitys.BusinessDetailActivity;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.fragment.BaseFragment;
import com.privavio.app.view.fragment.fragment.adapter.BusinessAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusinessItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener2<ListView> {

    public static final String TAG = "BusinessItemFragment";
    private static final int HANDLE_REFRESH_COMPLETE = 1;
    /**
     * Mode of the request in flight (0 first load, 1 refresh, else load-more). The response
     * callbacks read it to decide whether to undo a page advance.
     */
    private int mOpera = 0;
    private ListView mListView;
    private List<NewsEntity> news;
    private BusinessAdapter mAdapter;
    private OKHttpParam param;
    private PullToRefreshListView ptRefreshView;
    private int iPosition;
    private String typeId;
    private Main main;
    private int pageSize = 10;
    /**
     * Server total item count, parsed from each response that has records; compared with
     * news.size() to decide whether load-more may run.
     */
    private int currentAllRecords = 0;
    /**
     * One-based number of the last page requested, sent with each request.
     */
    private int pageIndex = 1;
    private NewsEntity emptyItem;
    private ListEmptyView emptyView;

    /**
     * Stores the tab position and category id that onActivityCreated reads back through
     * getArguments(), so the fragment needs to be created here.
     */
    public static BusinessItemFragment builder(int position, String typeId) {
        BusinessItemFragment fragment = new BusinessItemFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("typeId", typeId);
        fragment.setArguments (b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.home_item_fragment_layout, null);
        initView(view);

        return view;
    }

    /**
     * The host activity must be a Main, which is passed on to the adapter; any other host makes
     * this cast throw ClassCastException.
     */
    @Override
    public void onAttach (Activity activity) {
        super.onAttach (activity);
        main = (Main) activity;
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);

        // Runs after onCreateView, so mListView already exists here. Each new view starts with the
        // initial load (0), from page 1, also when the pager re-creates it after a load-more.
        emptyItem = new NewsEntity ();

        iPosition = getArguments ().getInt ("position");
        typeId = getArguments ().getString ("typeId");

        news = new ArrayList<> ();
        mAdapter = new BusinessAdapter (news, getActivity (), main);
        mListView.setAdapter (mAdapter);
        mListView.setDivider (null);
        mListView.setOnItemClickListener (this);

        request (0);
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);
    }

    private void initView (View view) {
        ptRefreshView = (PullToRefreshListView) view.findViewById (R.id.home_pull_refresh_list);
        ptRefreshView.setOnRefreshListener (this);
        mListView = ptRefreshView.getRefreshableView ();
    }

    /**
     * Example: with pageIndex 1, request(2) sends page 2, while request(0) or request(1) empties
     * the list immediately and sends page 1. The same param object serves every call, so its three
     * fields are put again each time.
     */
    private void request (int opera) {
        mOpera = opera;
        if (param == null)
            param = OKHttpParam.builder ();

        if (mOpera != 1 && mOpera != 0) {
            pageIndex++;
        } else {
            news.clear ();
            mAdapter.notifyDataSetChanged ();
            pageIndex = 1;
        }
        param.put ("pageIndex", pageIndex);
        param.put ("pageSize", pageSize);
        param.put ("id", typeId);

        OKHttp.post ("http://app-server.example/?svc=post_bar&cmd=short_post", param.jsonParam (), TAG, new OKHttpUIHandler (NewsModel.class) {
                    @Override
                    public void onSuccess (Object model) {
                        Log.e ("OKHttpUIHandler", "onSuccess");
                        if (ptRefreshView != null) {
                            ptRefreshView.onRefreshComplete ();
                        }
                        try {
                            NewsModel m = (NewsModel) model;
                            KKYUtil.log ("OKHttpUIHandler", "商圈列表数据：" + m.getResponseStr ());
                            List<NewsEntity> list = new ArrayList<> ();
                            // Each record in the response is itself a list of posts, and they are
                            // concatenated in order. The total is updated only when records came
                            // back.
                            if (m.getData () != null && m.getData ().getRecordList ().size () > 0) {
                                for (int i = 0; i < m.getData ().getRecordList ().size (); i++) {
                                    List<NewsEntity> listNewsEntity = m.getData ().getRecordList ().get (i);
                                    list.addAll (listNewsEntity);
                                }
                                currentAllRecords = Integer.parseInt (m.getData ().getTotalItem ());
                            }
                            // An empty page leaves both the list and the pull mode as they were.
                            if (list != null && list.size () > 0) {
                                loadData (list, true);
                            }
                        } catch (NullPointerException e1) {
                            e1.printStackTrace ();
                            if (mOpera != 1 && mOpera != 0) {
                                pageIndex--;
                            }
                        }
                    }

                    @Override
                    public void onErr (String errMsg) {
                        Log.e ("OKHttpUIHandler", "onErr item  " + errMsg);
                        // Undoing the advance keeps pageIndex equal to the last page actually
                        // received; for example, a failed request for page 3 resets it to 2.
                        if (mOpera != 1 && mOpera != 0) {
                            pageIndex--;
                        }
                        if (ptRefreshView != null) {
                            ptRefreshView.onRefreshComplete ();
                        }
                        listEmpty(news.size () == 0);
                    }
                }
        );
    }

    /**
     * In this class it is called only with a non-empty list, so it always appends and enables
     * pulling in both directions.
     */
    private void loadData (List<NewsEntity> datas, boolean flag) {
        listEmpty(datas.size () == 0);
        if (datas != null && datas.size () > 0) {
            news.addAll (datas);
            Log.e (TAG, news.size () + "<>");
            mAdapter.notifyDataSetChanged ();
        }
    }

    /**
     * An empty list allows only pull-down, so there is no load-more gesture until something is
     * shown.
     */
    public void listEmpty (boolean isEmpty) {
        if (ptRefreshView != null) {
            if (isEmpty) {
                ptRefreshView.setMode (PullToRefreshView.Mode.PULL_FROM_START);
            } else {
                ptRefreshView.setMode (PullToRefreshView.Mode.BOTH);
            }
        }
    }

    /**
     * Closes the refresh indicator when the message is handled, rather than inside the pull
     * callback itself.
     */
    @Override
    public void handleMsg (Message msg) {
        switch (msg.what) {
            case HANDLE_REFRESH_COMPLETE:
                if (ptRefreshView != null) {
                    ptRefreshView.onRefreshComplete ();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh (PullToRefreshView<ListView> refreshView) {
        request (1);
    }

    /**
     * Example: with 10 of 25 posts shown, request(2) runs. With 25 of 25, or none shown, the
     * indicator is only closed through the handler.
     */
    @Override
    public void onPullUpToRefresh (PullToRefreshView<ListView> refreshView) {
        if (news.size () != 0 && news.size () < currentAllRecords) {
            request (2);
        } else {
            handler.sendEmptyMessage (HANDLE_REFRESH_COMPLETE);
        }
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {

        // the pull-to-refresh list puts a header row before the data
        NewsEntity entity = news.get (position - 1);
        // Opens the detail screen with the post's pid and gid.
        BusinessDetailActivity.startActivity (getActivity (), entity.getPid (), entity.getGid ());
    }
}
