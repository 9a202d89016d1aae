/*
 * Shows news search results for the keyword passed in the launching intent under "key", fetched
 * page by page from a search service. init wires up the pull-to-refresh list and makes the first
 * request. Pulling down re-requests page 1, and pulling up asks for the next page while fewer rows
 * are held than the server's reported total. Each response either replaces or extends the shared
 * news list behind the adapter, and listEmpty switches the pull mode after every result. Tapping a
 * row opens a news or video detail screen, chosen by its source type.
 */
package com.privavio.app.view.activitys;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.model.NewsModel2;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.fragment.fragment.adapter.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/*
 * 新闻搜索列表界面
 */
public class Act_News_StoreList extends HuobaoBaseActivity implements AdapterView.OnItemClickListener ,PullToRefreshView.OnRefreshListener2<ListView>{

    @ViewInject(R.id.home_pull_refresh_list)
    private PullToRefreshListView ptRefreshView;
    private ListView mListView; //listview
    private List<NewsEntity> news; //新闻数据
    private NewsEntity emptyItem;
    private NewsAdapter mAdapter; //adapter
    private Http m_Http;
    private String key;  //搜索的关键字
    private TextView footMsg;
    private OKHttpParam param;
    private ListEmptyView emptyView;
    private View footView;
    private static final int HANDLE_REFRESH_COMPLETE = 1;
    //----------------------分页参数-------------
    private int m_CurrentPage = 1; //下载页数
    private boolean isLoading = false; //解决多次访问

    /**
     * The response callback reads this field when the reply arrives, so it sees the mode of the
     * most recent request rather than the mode it was sent with.
     */
    private int mOpera = 0; //0加载数据，1刷新，2加载
    private int pageSize = 15; //每页条数
    /**
     * Total count from the last successful response; it stays 0 until one arrives, which keeps
     * pull-up from requesting more.
     */
    private int currentAllRecords = 0; //服务器总条数
    /**
     * Last page number merged into news; load-more requests pageIndex + 1.
     */
    private int pageIndex = 1;

    @Override
    protected int getContentView() {
        return R.layout.layout_news_listview;
    }

    @Override
    protected String getTitleText() {
        return "查询";
    }

    @Override
    protected void init() {

        //获取listview
        mListView = ptRefreshView.getRefreshableView();
        ptRefreshView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        key = getIntent().getStringExtra("key");
        m_Http = Http.getInstant();
        news = new ArrayList<NewsEntity>();
        mAdapter = new NewsAdapter(news, this);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);

        // mOpera is still 0 here, so the first request fetches page 1 and replaces the list.
        request(mOpera);
    }


    /**
     * opera 操作（0首页，1刷新，2加载）
     */
    private void request(final int opera) {
        mOpera = opera;
        // The parameter object is built once and reused, so pageSize is set only here while
        // pageIndex and kw are overwritten on every call.
        if (param == null) {
            param = OKHttpParam.builder();
            param.put("pageSize", pageSize);
        }
        // Modes 0 and 1 always ask for page 1. Load-more asks for the page after pageIndex.
        param.put("pageIndex", 1);
        if (mOpera == 2) {
            param.put("pageIndex", pageIndex + 1);
        }
        param.put("kw",key);
        String url = "http://api.example/?svc=post_bar&cmd=search_post";
        OKHttp.post(url,param.jsonParam(),"search news ",new OKHttpUIHandler(NewsModel2.class){
            @Override
            public void onSuccess(Object model) {
                Log.e("OKHttpUIHandler","onSuccess");
                if(ptRefreshView != null){
                    ptRefreshView.onRefreshComplete();
                }
                try{
                    NewsModel2 m = (NewsModel2) model;
                    KKYUtil.log("OKHttpUIHandler", "首页列表数据：" + m.getResponseStr());
                    List<NewsEntity> list = new ArrayList<>();
                    // Modes 0 and 1 drop the old rows and reset the page counter before the new
                    // rows are appended.
                    if(mOpera == 1 || mOpera == 0){
                        news.clear();
                        pageIndex = 1;
                    }else{
                        // For load-more the counter advances only while rows remain. For example,
                        // with pageSize 15, a total of 40 and 15 rows held, the request asked for
                        // page 2, pageIndex becomes 2 and the next pull-up asks for page 3.
                        if(currentAllRecords > 0 && news.size() > 0 && news.size() < currentAllRecords){
                            pageIndex ++;
                        }
                    }
                    if(m.getData() != null && m.getData().getRecordList().size() > 0){
                        for (int i = 0; i < m.getData().getRecordList().size(); i++){
                            list.add(m.getData().getRecordList().get(i));
                        }
                    }
                    // When the response has no data object this line throws, and the catch below
                    // refreshes the adapter and sets the pull mode from the rows already held.
                    currentAllRecords = Integer.parseInt(m.getData().getTotalItem());
                    loadData(list,false);
                }catch (NullPointerException e){
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                    listEmpty(news.size() == 0);
                }
            }
            @Override
            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler","onErr item  " + errMsg);
                if(ptRefreshView != null){
                    ptRefreshView.onRefreshComplete();
                }
                // On failure the list is left unchanged; only the pull mode is re-derived from it.
                listEmpty(news.size() == 0);
            }
        });
    }


    /**
     * 加载数据
     *
     * @param datas
     * @param isSaveLocaData
     */
    private void loadData(List<NewsEntity> datas, boolean isSaveLocaData) {
        // The mode follows the size of the page just received, not the whole list, so an empty
        // load-more page limits pulling to pull-down even while rows are shown.
        listEmpty(datas.size() == 0);

        if (datas != null && datas.size() > 0) {
            news.addAll(datas);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据列表是否为空设置刷新模式
     */
    public void listEmpty(boolean isEmpty) {
        if (ptRefreshView != null) {
            // PULL_FROM_START allows only pull-down refresh; BOTH also enables pull-up loading.
            if (isEmpty) {
                ptRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_START);
            } else {
                ptRefreshView.setMode(PullToRefreshView.Mode.BOTH);
            }
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        L.e("onfresh ");
        request(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
        L.e("more ");
        // Pull-up requests more only when rows exist and fewer than the server total are held;
        // otherwise the refresh indicator is closed at once so it does not keep spinning.
        if(news.size() != 0 && news.size() < currentAllRecords){
            request(2);
        }else{
            if(ptRefreshView != null){
                ptRefreshView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Source type "0" opens the news detail and "2" the video detail, both keyed by the
        // entry's pid; any other type does nothing.
        NewsEntity entity = news.get(position);
        if ("0".equals(entity.getSourcetype())) {//新闻
            NewsDetailActivity.startActivity(this, entity.getPid());
        } else if ("2".equals(entity.getSourcetype())) { //视频
            VideoDetailActivity.startActivity(this, entity.getPid());
        }
    }
}
