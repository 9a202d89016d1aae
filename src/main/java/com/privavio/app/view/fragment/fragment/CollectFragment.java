/*
 * Lists the user's collections with pull-to-refresh paging. typeId 0 selects collected stores, and
 * any other value selects collected goods, each fetched from its own server command. Unlike
 * BusinessItemFragment, this list is cleared and pageIndex changed only when a response arrives,
 * so a failed call leaves both untouched. Tapping a row opens the store or the goods detail. A
 * long press confirms through a dialog, then deleteOper posts the removal and drops the row
 * locally on success.
 */
package com.privavio.app.view.fragment.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.model.CollectModel;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.model.entity.CollectEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.utils.SkipUtils;
import com.privavio.app.view.activitys.store.Act_Store;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.fragment.BaseFragment;
import com.privavio.app.view.fragment.fragment.adapter.MyCollectAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener2<ListView> {

    public static final String TAG = "CollectFragment";
    private static final int HANDLE_REFRESH_COMPLETE = 1;
    /**
     * 0 first load, 1 refresh, 2 load-more; set by request and read when the response arrives.
     */
    private int mOpera = 0;
    private ListView mListView;
    private List<CollectEntity> news;
    private MyCollectAdapter mAdapter;
    private OKHttpParam param;
    private PullToRefreshListView ptRefreshView;
    /**
     * 0 for stores, anything else for goods; it picks both the request command and the tap target.
     */
    private int typeId;
    /**
     * Put only once, when param is first built, and kept on the reused param after that.
     */
    private int pageSize = 15;
    /**
     * Server total; while it is 0, pull-up never sends a load-more.
     */
    private int currentAllRecords = 0;
    /**
     * Last page known to be loaded; only the success callback changes it.
     */
    private int pageIndex = 1;
    private NewsEntity emptyItem;
    private ListEmptyView emptyView;
    private boolean flag;

    /**
     * Stores typeId and the adapter flag that onActivityCreated reads back.
     */
    public static CollectFragment builder(int typeId, boolean flag) {
        CollectFragment fragment = new CollectFragment();
        Bundle b = new Bundle();
        b.putInt("typeId", typeId);
        b.putBoolean("flag", flag);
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
     * Sets up the adapter and the click handlers, then loads with mOpera still at its initial 0,
     * so the first call is treated as an initial load.
     */
    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);

        emptyItem = new NewsEntity ();
        typeId = getArguments ().getInt ("typeId");
        flag = getArguments ().getBoolean ("flag");
        news = new ArrayList<> ();
        mAdapter = new MyCollectAdapter (news, getActivity (), flag);
        mListView.setAdapter (mAdapter);
        mListView.setDivider (null);
        mListView.setOnItemClickListener (this);
        // A long press asks before removing the collection at that row (one ahead of news).
        mListView.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener () {
            @Override
            public boolean onItemLongClick (AdapterView<?> parent, View view, int position, long id) {
                deleteCollect (news.get (position - 1));
                // Returning true consumes the long press, so the row's normal click does not fire
                // as well.
                return true;
            }
        });

        request (mOpera);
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
     * param is created once and reused; the id field is put again on each call.
     */
    private void request (int opera) {
        mOpera = opera;
        if (param == null) {
            param = OKHttpParam.builder ();
            param.put ("pageSize", pageSize);
        }

        // Every call starts from page 1. Only a load-more (opera 2) overrides it with the page
        // after pageIndex, so right after a refresh it asks for page 2.
        param.put ("pageIndex", 1);
        if (mOpera == 2) {
            param.put ("pageIndex", pageIndex + 1);
        }
        param.put ("id", typeId);
        String url = "";
        if (typeId == 0){
            url = "http://app-server.example/?svc=post_topic&cmd=collect_store_list";
        } else {
            url = "http://app-server.example/?svc=post_topic&cmd=collect_goods_list";
        }
        OKHttp.post (url, param.jsonParam (), TAG,
                new OKHttpUIHandler (CollectModel.class) {
                    @Override
                    public void onSuccess (Object model) {
                        Log.e ("OKHttpUIHandler", "onSuccess");
                        if (ptRefreshView != null) {
                            ptRefreshView.onRefreshComplete ();
                        }
                        try {
                            CollectModel m = (CollectModel) model;
                            KKYUtil.log ("OKHttpUIHandler", "收藏列表数据：" + m.getResponseStr ());
                            List<CollectEntity> list = new ArrayList<> ();
                            // A first load or refresh replaces the whole list, so old rows stay
                            // visible until the new page arrives. If data is null the total
                            // becomes 0, which blocks load-more until a later refresh succeeds.
                            if (mOpera == 1 || mOpera == 0) {
                                news.clear ();
                                mAdapter.notifyDataSetChanged ();
                                if (m.getData () != null && m.getData ().getRecordList ().size () > 0) {
                                    List<CollectEntity> listNewsEntity = m.getData ().getRecordList ();
                                    list.addAll(listNewsEntity);
                                }
                                currentAllRecords = m.getData () != null ? Integer.parseInt (m.getData ().getTotalItem ()) : 0;
                                pageIndex = 1;
                                // An empty first page reaches loadData with an empty list, which
                                // limits the view to pull-down.
                                loadData (list, true);
                            } else {
                                if (m.getData () != null && m.getData ().getRecordList ().size () > 0) {
                                    list.addAll (m.getData ().getRecordList ());
                                }
                                // Example: with total 40 and 15 rows shown, the request sent page
                                // 2. pageIndex moves from 1 to 2 before the 15 new rows are added,
                                // and the next pull-up asks for page 3. The check uses the row
                                // count from before appending.
                                if (currentAllRecords > 0){
                                    if (news.size () > 0 && news.size () < currentAllRecords){
                                        pageIndex++;
                                    }
                                }
                                // An empty load-more page still calls loadData, which switches to
                                // pull-down only even though rows are shown.
                                loadData (list, false);
                            }
                        } catch (NullPointerException e1) {
                            // Only NullPointerException is caught. The list stays as it was.
                            e1.printStackTrace ();
                        }
                    }

                    @Override
                    public void onErr (String errMsg) {
                        // Errors leave the list and pageIndex unchanged; the pull mode follows
                        // whether any rows are already shown.
                        Log.e ("OKHttpUIHandler", "onErr item  " + errMsg);
                        if (ptRefreshView != null) {
                            ptRefreshView.onRefreshComplete ();
                        }
                        listEmpty(news.size () == 0);
                    }
                }
        );
    }

    private void loadData (List<CollectEntity> datas, boolean flag) {
        listEmpty(datas.size () == 0);
        if (datas != null && datas.size () > 0) {
            news.addAll (datas);
            Log.e (TAG, news.size () + "<>");
            mAdapter.notifyDataSetChanged ();
        }
    }

    public void listEmpty (boolean isEmpty) {
        if (ptRefreshView != null) {
            if (isEmpty) {
                ptRefreshView.setMode (PullToRefreshView.Mode.PULL_FROM_START);
            } else {
                ptRefreshView.setMode (PullToRefreshView.Mode.BOTH);
            }
        }
    }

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

    @Override
    public void onPullUpToRefresh (PullToRefreshView<ListView> refreshView) {
        // Asks for another page only while some rows are shown and fewer than the total; otherwise
        // it just closes the indicator through the handler.
        if (news.size () != 0 && news.size () < currentAllRecords) {
            request (2);
        } else {
            handler.sendEmptyMessage (HANDLE_REFRESH_COMPLETE);
        }
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {

        // position - 1 skips the list's header row, as the long-press handler does. typeId 0 opens
        // the store screen with the item id; any other value opens the goods detail from the item
        // id and image.
        CollectEntity entity = news.get (position - 1);
        if (typeId == 0){
            Intent intent = new Intent (getActivity (), Act_Store.class);
            intent.putExtra ("id", entity.getItem_id ());
            startActivity (intent);
        }else{
            SkipUtils.seeDetail (getActivity (), entity.getItem_id (), entity.getItem_image ());
        }
    }

    /**
     * The negative button has no listener, so it only dismisses the dialog; only the positive
     * button goes on to deleteOper.
     */
    private void deleteCollect (final CollectEntity collectEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());
        builder.setTitle ("删除收藏");
        builder.setMessage ("确定要删除收藏吗？");
        builder.setNegativeButton ("取消", null);
        builder.setPositiveButton ("确定", new DialogInterface.OnClickListener () {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                deleteOper (collectEntity);
            }
        });
        builder.show ();
    }

    private void deleteOper (final CollectEntity commentEntity) {
        // Builds its own local param, so the reused paging param is not touched.
        OKHttpParam param = OKHttpParam.builder ();
        param.put ("id", commentEntity.getItem_id ());
        OKHttp.post ("http://app-server.example/?svc=post_comment&cmd=drop", param.jsonParam (), TAG,
                new OKHttpUIHandler (OKHttpResponseModel.class) {
                    @Override
                    public void onSuccess (Object model) {
                        // List.remove matches by equals, then the adapter redraws. On error the
                        // message is only logged and the row stays.
                        news.remove (commentEntity);
                        mAdapter.notifyDataSetChanged ();
                    }

                    @Override
                    public void onErr (String errMsg) {
                        KKYUtil.log ("deleteComment errMsg >> " + errMsg);
                    }
                });
    }
}
