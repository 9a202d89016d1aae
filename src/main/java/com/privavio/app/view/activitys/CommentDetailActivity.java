/*
 * Shows the comments under one item in a pull-to-refresh list and lets the user post a new one.
 * onCreate reads the id and gid extras that startActivity sets, binds the adapter to the news list
 * and loads page 1. A pull-down reloads page 1, and a pull-up asks for the next page until news
 * holds totalItems entries. requestComments stores its mode in mOpera and its page in pageIndex,
 * and the response handlers read both to decide whether to replace or append and how to roll back
 * a failed page. submitData posts the typed text and clears the input when the post succeeds.
 */
package com.privavio.app.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.model.CommentModel;
import com.privavio.app.model.UnavailModel;
import com.privavio.app.model.entity.CommentEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.UIBase;
import com.privavio.app.view.fragment.fragment.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity extends UIBase implements View.OnClickListener, PullToRefreshView.OnRefreshListener2<ListView> {
    public static final String TAG = "CommentDetailActivity";
    private RelativeLayout re_back;
    private TextView top_view;
    private OKHttpParam param;
    /**
     * Load mode of the latest list request: 0 is the first load, 1 a pull-down and 2 a pull-up.
     * The handlers read this field when the response arrives, so a newer call changes how an older
     * pending response is applied.
     */
    private int mOpera = 0;
    private PullToRefreshListView ptRefreshView;
    private ListView list_view;
    private List<CommentEntity> news;
    private CommentAdapter adapter;
    private int pageSize = 10;
    /**
     * One-based number of the last page requested; requestComments advances it for a pull-up and
     * onErr moves it back.
     */
    private int pageIndex = 1;
    private String id;

    private static final int HANDLE_REFRESH_COMPLETE = 1;
    /**
     * Total comment count from the latest list response; a pull-up sends no request once news has
     * reached it.
     */
    private int totalItems;
    private TextInputEditText id_pl_ed;
    private String dissStr;
    private TextView id_dis;
    private String gid;

    /**
     * Opens the screen for the item with this id; in the code here, gid is sent only when a new
     * comment is posted.
     */
    public static void startActivity(Context context, String id, String gid) {
        Intent i = new Intent(context, CommentDetailActivity.class);
        i.putExtra("id", id);
        i.putExtra("gid", gid);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list);
        id = getIntent().getStringExtra("id");
        gid = getIntent().getStringExtra("gid");

        initView();

        news = new ArrayList<CommentEntity>();
        adapter = new CommentAdapter(news, this);
        list_view.setAdapter(adapter);
        list_view.setDivider(null);
        // mOpera is still 0 here, so the first load asks for page 1 and replaces the list.
        requestComments(mOpera);
    }

    private void initView() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        ptRefreshView = (PullToRefreshListView) findViewById(R.id.home_pull_refresh_list);
        top_view = (TextView) findViewById(R.id.top_view);
        top_view.setText("评论详情");
        ptRefreshView.setOnRefreshListener(this);
        list_view = ptRefreshView.getRefreshableView();

        id_pl_ed = (TextInputEditText) findViewById(R.id.id_pl_ed);
        id_dis = (TextView) findViewById(R.id.id_dis);
        id_dis.setOnClickListener(this);
    }


    private void requestComments(int opera) {
        mOpera = opera;
        // The builder is created once and kept on the activity; submitData uses the same instance.
        if (this.param == null) this.param = OKHttpParam.builder();
        // The first load and a pull-down ask for page 1, each pull-up for the page after the last one shown.
        pageIndex = mOpera == 2 ? pageIndex + 1 : 1;
        this.param.put("pageIndex", pageIndex);
        this.param.put("pageSize", pageSize);
        this.param.put("id", id);
        String tagUnique = "CommentDetailActivity";
        String url = "http://api.example/?svc=post_comment&cmd=index";
        OKHttp.post(url, param.jsonParam(), tagUnique, new OKHttpUIHandler(CommentModel.class) {

            @Override
            public void onSuccess(Object arg0) {
                Log.e("OKHttpUIHandler", "onSuccess");
                // The refresh indicator is stopped before parsing, so it stops even if the parsing
                // below throws.
                if (ptRefreshView != null) ptRefreshView.onRefreshComplete();
                try {
                    CommentModel commentModel = (CommentModel) arg0;
                    KKYUtil.log("OKHttpUIHandler", "详情-评论列表：" + commentModel.getData());
                    totalItems = Integer.parseInt(commentModel.getData().getTotalItem());
                    // Modes 0 and 1 replace the list; mode 2 appends the next page.
                    if (mOpera == 1 || mOpera == 0) {
                        // The list is cleared before the new page is checked, so a refresh that
                        // returns no records leaves the list empty.
                        news.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // An empty page adds nothing to the list.
                    if (commentModel.getData() != null && commentModel.getData().getRecordList().size() > 0) {
                        final List<CommentEntity> listNewsEntity = commentModel.getData().getRecordList();
                        news.addAll(listNewsEntity);
                        adapter.notifyDataSetChanged();
                        // Pulling from both ends is switched on only after a page with records
                        // arrives.
                        ptRefreshView.setMode(PullToRefreshView.Mode.BOTH);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String arg0) {
                Log.e("OKHttpUIHandler", "onErr item  " + arg0);
                // Undoes the increment made for this pull-up, so the next pull-up asks for the
                // same page again: from page 2, a failed request for page 3 sets it back to 2 and
                // the retry asks for 3.
                if (mOpera == 2) pageIndex--;
                if (ptRefreshView != null) ptRefreshView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_dis:
                dissStr = id_pl_ed.getText().toString();
                // Only an empty field is refused; text made only of spaces passes and is sent as
                // it is.
                if (!TextUtils.isEmpty(dissStr)) {
                    submitData();
                } else {
                    Toast.makeText(this, "请输入要评论的内容", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.re_back:
                finish();
                break;
        }
    }

    /**
     * Sends the comment with the item id as pid plus gid; on success the input and dissStr are
     * cleared, but the list on screen is not reloaded.
     */
    private void submitData() {
        if (this.param == null) this.param = OKHttpParam.builder();
        this.param.put("pid", id);
        this.param.put("gid", gid);
        this.param.put("comment", dissStr);//评论内容
        String tagUnique = "CommentDetailActivity";
        String url = "http://api.example/?svc=post_comment&cmd=publish";
        OKHttp.post(url, this.param.jsonParam(), tagUnique, new OKHttpUIHandler(UnavailModel.class) {

            @Override
            public void onSuccess(Object arg0) {
                Log.e("OKHttpUIHandler", "onSuccess");
                try {
                    Toast.makeText(CommentDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    id_pl_ed.setText("");
                    dissStr = "";
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String arg0) {
                Log.e("OKHttpUIHandler", "onErr item  " + arg0);
                Toast.makeText(CommentDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        requestComments(1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
        // 检查是否全部加载
        if(news.size() == 0 || news.size() >= totalItems) {
            // Nothing more to load when the list is empty or already holds totalItems entries:
            // with totalItems 23 and pageSize 10, a size of 10 or 20 fetches the next page and 23
            // stops. handleMsg ends the indicator when it receives this code.
            handler.sendEmptyMessage(HANDLE_REFRESH_COMPLETE);
        } else {
            requestComments(2);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Stops the pull-up indicator in the case where onPullUpToRefresh sent no request.
        if (msg.what == HANDLE_REFRESH_COMPLETE && ptRefreshView != null) ptRefreshView.onRefreshComplete();
    }

}
