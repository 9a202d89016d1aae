/*
 * Shows the user's blocked accounts in a pull-to-refresh list and lets a long press unblock one.
 * request loads pages from the server into blacks, which the adapter renders. mOpera records
 * whether a load is the first one (0), a pull-down refresh (1) or a pull-up page (2), and the
 * success handler uses it to decide between replacing and appending. A long press opens
 * BlackListOperaMenus, whose callback removes the row, asks the IM SDK to drop the block and then
 * tells the server through notifySever. listEmpty keeps pull-up loading off while the list is
 * empty.
 */
package com.privavio.app.view;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.MyBlackListAdapter;
import com.privavio.app.adapter.holder.MyBlackViewHolder;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.list.BlackUser;
import com.privavio.app.model.response.BlackListModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.custom.WindowLayout;
import com.privavio.app.view.dialog.BlackListOperaMenus;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class MyBlackList extends UIBase implements View.OnClickListener,
        AdapterView.OnItemLongClickListener,
        PullToRefreshView.OnRefreshListener2<ListView>,
        BlackListOperaMenus.BlackListOperaCallBack
{

    public static final String TAG = "MyBlackList";

    private WindowLayout mainView;
    private PullToRefreshListView ptrRefreshView;
    private ListView mListView;
    private MyBlackListAdapter mAdapter;

    private ListEmptyView emptyView;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<BlackUser> blacks = new ArrayList<>();
    private BlackListOperaMenus operaMenus;
    private int mOpera = 0;

    private int pageSize        =   15;
    /**
     * Total item count reported by the last page-1 load; pull-up loading stops once blacks reaches
     * it.
     */
    private int currentAllRecords   =   0;
    /**
     * Index of the last page appended; a pull-up requests pageIndex + 1.
     */
    private int pageIndex           =   1;

    /**
     * Built on the first request with pageSize and then reused, so later calls only overwrite
     * pageIndex.
     */
    private OKHttpParam param;
    /**
     * Single-entry list reused for each unblock call to the IM SDK.
     */
    private List<String> ids    =   new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_black_list);
        mainView    =   (WindowLayout) findViewById(R.id.root_view);
        init();
    }

    private void init()
    {
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);

        ptrRefreshView  =   (PullToRefreshListView) findViewById(R.id.my_black_pull_refresh_list);
        ptrRefreshView.setOnRefreshListener(this);
        mListView       =   ptrRefreshView.getRefreshableView();

        emptyView       =   new ListEmptyView(this);
        emptyView.setMsg(getString(R.string.list_empty_title));
        mListView.setOnItemLongClickListener(this);
        mListView.setEmptyView(emptyView);
        mListView.setDivider(null);
        mAdapter    =   new MyBlackListAdapter(this, blacks);
        mListView.setAdapter(mAdapter);

        operaMenus  =   new BlackListOperaMenus(this);
        // Stretches the menu dialog to the full screen width by editing its window attributes
        // before it is first shown.
        operaMenus.getWindow().getAttributes().width = (int)KKYApp.screenWidth;
        operaMenus.setOperaCallBack(this);

        // The first load uses opera 0, which, like a refresh, resets the list.
        request(mOpera);

    }


    /**
     * Posts one page request: opera 0 or 1 asks for page 1 and replaces the list, while opera 2
     * asks for the next page and appends. Example: with 15 of 40 loaded, a pull-up sends pageIndex
     * 2; on success pageIndex becomes 2 and 15 more rows make 30, so the next pull-up sends 3.
     */
    private void request(int opera)
    {
        // Stored in the field because the asynchronous response handler reads mOpera, not the
        // argument.
        mOpera  =   opera;
        if (param == null)
        {
            param  =   OKHttpParam.builder(false);
            param.put("pageSize", pageSize);
        }

        // Reset to page 1 each time, because param is reused and may still hold the previous
        // next-page index.
        param.put("pageIndex", 1);
        if (mOpera == 2)
        {
            param.put("pageIndex", pageIndex + 1);
        }

        String url  =   "http://api.example/?svc=user&cmd=block_info";
        OKHttp.post(url, param.jsonParam(), TAG, new OKHttpUIHandler(BlackListModel.class) {

            @Override
            public void onSuccess(Object obj)
            {
                BlackListModel model    =   (BlackListModel) obj;

                emptyView.loaded();

                KKYUtil.log("黑名单列表数据：" + model.getResponseStr());

                try
                {
                    // A fresh load takes the server's total, drops the old rows and restarts
                    // paging at 1.
                    if (mOpera == 1 || mOpera == 0)
                    {
                        currentAllRecords   =   model.getData().getTotalItem();
                        blacks.clear();
                        pageIndex   =   1;
                    }
                    else
                    {
                        // The page counter advances only while some rows are shown and there are
                        // fewer than the total, which is the same condition onPullUpToRefresh uses
                        // to ask for more.
                        if (currentAllRecords > 0)
                        {
                            if (blacks.size() > 0 && blacks.size() < currentAllRecords)
                                pageIndex++;
                        }
                    }
                    blacks.addAll(model.getData().getUserlist());

                    mAdapter.notifyDataSetChanged();
                    mainView.showTopMsg(getString(R.string.long_click_delete));
                }
                catch (NullPointerException e)
                {
                    // A response without data or a user list lands here; the adapter is still
                    // refreshed, and the code below still updates the pull mode and ends the
                    // spinner.
                    mAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }

                listEmpty(blacks.size() == 0);
                if (ptrRefreshView != null)
                    ptrRefreshView.onRefreshComplete();

            }

            @Override
            public void onErr(String errMsg)
            {
                // On a failed request the existing rows stay; only the pull mode and the spinner
                // are updated.
                listEmpty(blacks.size() == 0);
                if (ptrRefreshView != null)
                    ptrRefreshView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.top_bar_back_btn :
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Only rows whose tag is a MyBlackViewHolder carry a uid, so other views open no menu.
        if (view.getTag() != null && view.getTag() instanceof MyBlackViewHolder)
        {
            MyBlackViewHolder   viewHolder  =   (MyBlackViewHolder) view.getTag();
            KKYUtil.log(TAG, "操作：" + viewHolder.getUid());
            operaMenus.show(viewHolder.getUid(), viewHolder.getPosition());
        }

        // Returning true consumes the long press, so no normal item click follows.
        return true;
    }

    /**
     * Menu callback: the row is removed by position at once, before the IM result arrives, while
     * the IM removal and the server call run asynchronously.
     */
    @Override
    public void onCancelBlackList(String uid, int position)
    {
        delBlackList(uid);
        blacks.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    private void delBlackList(final String uid)
    {
        ids.clear();
        ids.add(uid);
        TIMFriendshipManager.getInstance().delBlackList(ids, new TIMValueCallBack<List<TIMFriendResult>>()
        {
            @Override
            public void onError(int i, String s)
            {
                // If the IM SDK rejects the removal, a refresh load (opera 1) rebuilds the list
                // from the server.
                request(1);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults)
            {
                // Searches by uid rather than by position, because the list may have changed by
                // the time this callback runs.
                BlackUser   delete   =   null;
                for (BlackUser item : blacks)
                    if (uid.equals(item.getUid())) {
                        delete = item;
                        break;
                    }
                if (delete != null)
                    blacks.remove(delete);

                mAdapter.notifyDataSetChanged();
                // The server is told only after the IM black list removal succeeds. onError only
                // reloads the list, so a failed removal never reaches the server.
                notifySever(uid);
            }
        });
    }

    private void notifySever(String uid)
    {
        // Builds its own param instead of using the paging field, so the page request state is
        // left untouched.
        OKHttpParam param   =   OKHttpParam.builder(false);
        param.put("uid", uid);
        OKHttp.post("http://api.example/?svc=user&cmd=cancel_block",
                param.jsonParam(), TAG, new OKHttpUIHandler(OKHttpResponseModel.class) {
                    // Both outcomes are ignored; the list has already been updated locally.
                    @Override
                    public void onSuccess(Object obj) {

                    }

                    @Override
                    public void onErr(String errMsg) {

                    }
                });
    }

    /**
     * Message code that onPullUpToRefresh sends when there is nothing more to load; handleMsg then
     * ends the refresh.
     */
    private static final int HANDLE_REFRESH_COMPLETE    =   1;
    @Override
    public void handleMsg(Message msg)
    {
        switch (msg.what)
        {
            case HANDLE_REFRESH_COMPLETE :
                if (ptrRefreshView != null)
                    ptrRefreshView.onRefreshComplete();

                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView)
    {
        request(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView)
    {
        // Example: with 15 rows of 40 shown, this asks for the next page; with 40 of 40, or with
        // an empty list, it only ends the spinner through the handler message.
        if (blacks.size() != 0 && (blacks.size() < currentAllRecords))
            request(2);
        else
            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
    }

    /**
     * An empty list allows only pull-down refresh; with rows present both pull directions are
     * enabled, so load-more cannot fire with nothing shown.
     */
    public void listEmpty(boolean isEmpty)
    {
        if (ptrRefreshView != null)
        {
            if (isEmpty)
                ptrRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_START);
            else
                ptrRefreshView.setMode(PullToRefreshView.Mode.BOTH);
        }
    }

}
