/*
 * Lists news search results for the launching intent's keyword, ten per page, and loads the next
 * page when the list reaches its end. request posts the current page and keyword. Its success
 * handler replaces the list on page 1, appends on later pages, then clears isLoading so onScroll
 * may ask for more. requestSeq tags each post so only the latest answer touches the list. Tabs and
 * a filter result restart at page 1, and tapping an entry opens the news or video detail screen by
 * its source type.
 */
package com.privavio.app.view.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.model.NewsModel2;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.fragment.fragment.adapter.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class News_Search_Progect_List extends HuobaoBaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Filled from the launching intent and, apart from keyword, updated in onActivityResult;
     * request sends only keyword among them.
     */
    private String cate_id, keyword, genre, props, brand, price;
    @ViewInject(R.id.listview)
    private ListView listview;
    private NewsAdapter mAdapter;
    @ViewInject(R.id.tv_shaixuan)
    private TextView tv_shaixuan;
    @ViewInject(R.id.tv_zonghe)
    private TextView tv_zonghe;
    @ViewInject(R.id.tv_1)
    private TextView tv_zhipi;
    @ViewInject(R.id.tv_2)
    private TextView tv_liutong;
    @ViewInject(R.id.tv_3)
    private TextView tv_daili;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    /**
     * Page being requested, starting at 1: onScroll raises it, tabs and filter results reset it,
     * and a failed post lowers it again.
     */
    private int m_CurrentPage = 1;
    private String tempgenre;
    private TextView footViewTextView;
    /**
     * Starts true so no scroll paging happens before the first page arrives; it is also true while
     * a page is in flight and after the results end.
     */
    private boolean isLoading = true;
    /**
     * Incremented once per post; each callback compares its own number with this to tell whether
     * it is still the latest.
     */
    private int requestSeq = 0;
    private List<NewsEntity> news;

    @Override
    protected void init() {
        tv_search.setOnClickListener(this);
        listview.setOnScrollListener(this);
        tv_shaixuan.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        tv_zonghe.setOnClickListener(this);
        tv_zhipi.setOnClickListener(this);
        tv_liutong.setOnClickListener(this);
        tv_daili.setOnClickListener(this);
        mAbTitleBar.setVisibility(View.GONE);
        getIntentData();
        // The footer is added before setAdapter, which older platform versions require for
        // ListView footers.
        addFootView();
        news = new ArrayList<>();
        mAdapter = new NewsAdapter(news, this);
        listview.setAdapter(mAdapter);
        listview.setDivider(null);
        listview.setOnItemClickListener(this);
        if (!TextUtils.isEmpty(keyword)) {
            tv_search.setText(keyword);
        }
        request();
    }

    private OKHttpParam param;

    private void request() {

        if (param == null) {
            param = OKHttpParam.builder();
        }


        param.put("pageSize", 10);
        param.put("pageIndex", m_CurrentPage);
        param.put("kw", keyword);
        param.setUrlEncoder(true);
        // For example, a scroll posts page 3 with seq 5 and a tab tap then posts page 1 with seq
        // 6; page 3's answer arrives with 5 != 6 and is dropped instead of landing in the
        // restarted list.
        final int seq = ++requestSeq;
        OKHttp.post("http://api.example/?svc=post_bar&cmd=search_post", param.jsonParam(), "search news ", new OKHttpUIHandler(NewsModel2.class) {
            public void onSuccess(Object model) {
                Log.e("OKHttpUIHandler", "onSuccess");
                if (seq != requestSeq) {
                    return;
                }
                try {
                    NewsModel2 m = (NewsModel2) model;
                    KKYUtil.log("OKHttpUIHandler", "查询列表数据：" + m.getResponseStr());
                    List<NewsEntity> list = new ArrayList<>();
                    // A null record list throws here and is caught below, leaving isLoading as it
                    // was, so paging stays stopped if it had been set.
                    if (m.getData() != null && m.getData().getRecordList().size() > 0) {
                        List<NewsEntity> listNewsEntity = m.getData().getRecordList();
                        list.addAll(listNewsEntity);
                        if (list == null || list.size() == 0) {
                            //没有数据了
                            isLoading = true;
                            footViewTextView.setText("加载完成");
                            return;
                        }

                        // Page 1 replaces the list, whether it is the first load or a tab or
                        // filter restart; later pages append.
                        if (m_CurrentPage == 1) {
                            news.clear();
                        }
                        news.addAll(list);

                        mAdapter.notifyDataSetChanged();
                        // Cleared only after a filled page, which lets onScroll ask for the next
                        // one.
                        isLoading = false;
                    } else {
                        // An empty or missing page ends the paging and shows "加载完成" in the footer.
                        isLoading = true;
                        footViewTextView.setText("加载完成");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
                if (seq != requestSeq) {
                    return;
                }
                // Stepping back the page and clearing the flag let the next scroll to the bottom
                // ask for the failed page again.
                m_CurrentPage--;
                isLoading = false;
            }

        });
    }


    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_search_progect_list;
    }

    public void onBackClick(View v) {
        finish();
    }

    private void addFootView() {
        // The footer is also a list row, so totalItemCount in onScroll and positions in
        // onItemClick include it.
        View footview = LayoutInflater.from(this).inflate(
                R.layout.item_footview, null);
        footViewTextView = (TextView) footview.findViewById(R.id.tv_message);
        listview.addFooterView(footview);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        cate_id = intent.getStringExtra("cate_id");
        keyword = intent.getStringExtra("keyword");
        genre = intent.getStringExtra("genre");
        props = intent.getStringExtra("props");
        brand = intent.getStringExtra("brand");
        price = intent.getStringExtra("price");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Fires when the last row, footer included, is on screen: with 10 items plus the footer,
        // totalItemCount is 11, and first visible 3 plus 8 visible makes 11, so page 2 is
        // requested.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (!isLoading) {
                // Setting the flag before posting keeps the repeated onScroll calls of one scroll
                // from requesting the same page twice.
                isLoading = true;
                m_CurrentPage++;
                request();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past news.size() belong to the footer row, which has no entry.
        if (position >= news.size()) {
            return;
        }
        NewsEntity entity = news.get(position);
        // Source type "0" opens the news detail and "2" the video detail; any other type does
        // nothing.
        if ("0".equals(entity.getSourcetype())) {
            NewsDetailActivity.startActivity(this, entity.getPid());
        } else if ("2".equals(entity.getSourcetype())) {
            VideoDetailActivity.startActivity(this, entity.getPid());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Opens News_Search on top of this list rather than replacing it.
                Intent intent = new Intent(this, News_Search.class);
                startActivity(intent);
                break;
            case R.id.tv_zonghe:
                // Each tab sets its own tempgenre, restarts at page 1 and posts again, and the
                // page-1 answer then replaces the list.
                m_CurrentPage = 1;
                tempgenre = null;
                request();
                break;
            case R.id.tv_1:
                m_CurrentPage = 1;
                tempgenre = "2";
                request();
                break;
            case R.id.tv_2:
                m_CurrentPage = 1;
                tempgenre = "1";
                request();
                break;
            case R.id.tv_3:
                m_CurrentPage = 1;
                tempgenre = "3";
                request();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 1 and RESULT_OK is used; extras missing from it keep
        // their current values.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data.getStringExtra("cate_id") != null) {
                cate_id = data.getStringExtra("cate_id");
            }
            if (data.getStringExtra("genre") != null) {
                genre = data.getStringExtra("genre");
            }
            if (data.getStringExtra("props") != null) {
                props = data.getStringExtra("props");
            }
            if (data.getStringExtra("brand") != null) {
                brand = data.getStringExtra("brand");
            }
            if (data.getStringExtra("price") != null) {
                price = data.getStringExtra("price");
            }
            // Restarting at page 1 makes the answer replace the shown list.
            m_CurrentPage = 1;
            request();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
