/*
 * Shows one news item fetched by the id passed in the launching intent, along with up to five
 * related items and a comment box. onCreate wires the related-items list and then sends two
 * independent posts. request fills detailEntity and, through convertView, the title, meta lines,
 * rich body and share payload. requestAbout appends related entries to the list behind the
 * adapter. The comment button and share icon act only after that first response, because they
 * check detailEntity or newsShareContent, and all three network methods reuse one lazily created
 * OKHttpParam builder.
 */
package com.privavio.app.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.base.view.NoScrollListView;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.NewsDetailModel;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.model.NewsModel2;
import com.privavio.app.model.ShareContent;
import com.privavio.app.model.UnavailModel;
import com.privavio.app.model.entity.NewsDetailEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.utils.KeyBoardUtils;
import com.privavio.app.utils.StringUtils;
import com.privavio.app.view.BaseShare;
import com.privavio.app.view.dialog.NewsShareMenus;
import com.privavio.app.view.fragment.fragment.adapter.TJNewsAdapter;
import com.brinoria.xrichtext.RichTextView;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseShare implements View.OnClickListener {

    public static final String TAG = "NewsDetailActivity";

    /**
     * The extra key "id" must match the one onCreate reads; that value becomes the id posted by
     * request and requestAbout.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        id = getIntent().getStringExtra("id");
        initView();
        // The list and adapter must exist before requestAbout's callback runs, since that callback
        // appends to news and notifies adapter.
        news = new ArrayList<>();
        adapter = new TJNewsAdapter(news, this);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Related items with source type "2" open the video screen, and every other type
                // opens a new instance of this screen for that pid, stacking detail pages.
                NewsEntity entity = news.get(position);
                if ("2".equals(entity.getSourcetype())) {
                    VideoDetailActivity.startActivity(NewsDetailActivity.this, entity.getPid());
                } else {
                    NewsDetailActivity.startActivity(NewsDetailActivity.this, entity.getPid());
                }

            }
        });
        // The two posts are independent and may complete in either order; neither callback reads
        // the other's result.
        request();
        requestAbout();

    }

    private LinearLayout lin_1;
    private ImageView imageView;
    private RelativeLayout re_back;
    private TextView top_view;
    private RichTextView news_content_tv;
    private TextView news_reader_num_tv;
    private TextView news_time_tv;
    private TextView news_type_tv;
    private TextView news_title;
    private NoScrollListView list_view;
    private List<NewsEntity> news;

    private void initView() {
        lin_1 = (LinearLayout) findViewById(R.id.lin_1);
        lin_1.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageResource(R.drawable.share);
        imageView.setOnClickListener(this);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        top_view = (TextView) findViewById(R.id.top_view);
        news_content_tv = (RichTextView) findViewById(R.id.news_content_tv);
        news_reader_num_tv = (TextView) findViewById(R.id.news_reader_num_tv);
        news_time_tv = (TextView) findViewById(R.id.news_time_tv);
        news_type_tv = (TextView) findViewById(R.id.news_type_tv);
        news_title = (TextView) findViewById(R.id.news_title);
        lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom_news_layout);
        list_view = (NoScrollListView) findViewById(R.id.list_view);
        id_pl_ed = (TextInputEditText) findViewById(R.id.id_pl_ed);
        id_dis = (Button) findViewById(R.id.id_dis);
        id_dis.setOnClickListener(this);
    }

    /**
     * Built in convertView once details arrive and null until then, which keeps the share icon
     * inert before the first response.
     */
    public ShareContent newsShareContent = null;

    /**
     * Set from the detail response; it stays null until then or when the response carried no data.
     */
    private NewsDetailEntity detailEntity;

    /**
     * Copies detailEntity into the share payload and the on-screen views, so it must run only
     * after detailEntity is assigned, as request's callback does.
     */
    private void convertView() {
        newsShareContent = new ShareContent(this);
        newsShareContent.setTitle(detailEntity.getTitle());

        newsShareContent.setSummary(detailEntity.getProfile());
        // The first image becomes the share thumbnail; with no images an empty URL is set.
        if (detailEntity.getImages() != null && detailEntity.getImages().size() > 0) {
            newsShareContent.setImageUrl(detailEntity.getImages().get(0));
        } else {

            newsShareContent.setImageUrl("");
        }
        // The share link carries the item's pid as its id query value.
        newsShareContent.setTargetUrl("http://api.example/?svc=share&cmd=news&id=" +

                detailEntity.getPid());


        String content = detailEntity.getContent();
        L.e(content + "<<<<");
        news_title.setText(detailEntity.getTitle());

        // post queues showEditData to run later on the UI thread, after work already queued for
        // the view, instead of inside this network callback.
        news_content_tv.post(new Runnable() {
            @Override
            public void run() {

                showEditData(content);
            }
        });
        news_type_tv.setText(detailEntity.getGname());
        news_time_tv.setText(detailEntity.getCreate_time());
        // The reader count is shown as the number followed by "阅读", so 120 views become "120阅读".
        news_reader_num_tv.setText(detailEntity.getViews() + "阅读");

    }


    /**
     * 把文本和图片添加到富文本编辑器中
     */
    protected void showEditData(String html) {
        // Clearing first makes a repeated call replace the body rather than append to it.
        news_content_tv.clearAllLayout();
        // Each piece is appended at getLastIndex, so pieces appear in list order: an image for any
        // piece containing "<img", a text block otherwise.
        List<String> textList = StringUtils.cutStringByImgTag(html);
        for (int i = 0; i < textList.size(); i++) {
            String text = textList.get(i);
            if (text.contains("<img")) {
                String imagePath = StringUtils.getImgSrc(text);
                news_content_tv.measure(0, 0);
                news_content_tv.addImageViewAtIndex(news_content_tv.getLastIndex(), imagePath);
            } else {
                news_content_tv.addTextViewAtIndex(news_content_tv.getLastIndex(), text);
            }
        }
    }

    /**
     * Shared by request, requestAbout and submitData; whichever runs first creates it, and later
     * calls reuse it rather than build a new one.
     */
    OKHttpParam param;

    /**
     * Posts the id with isandroid set to "1" to fetch the item's details.
     */
    private void request() {
        if (param == null) {
            param = OKHttpParam.builder();
        }
        param.put("id", id);
        param.put("isandroid", "1");
        OKHttp.post("http://api.example/?svc=post_topic&cmd=index", param.jsonParam(), TAG, new OKHttpUIHandler(NewsDetailModel.class) {
            // A NullPointerException on the way, such as from a response without data reaching
            // convertView, is caught and printed, leaving the page unfilled.
            public void onSuccess(Object model) {
                Log.e("OKHttpUIHandler", "onSuccess");
                try {
                    NewsDetailModel m = (NewsDetailModel) model;
                    KKYUtil.log("OKHttpUIHandler", "新闻详情数据：" + m.getData());
                    detailEntity = m.getData();
                    convertView();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            // Errors are only logged, so the page stays unfilled and detailEntity stays null.
            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
            }

        });
    }

    private LinearLayout lin_bottom;

    /**
     * Asks for the first page of five related items for the same id.
     */
    private void requestAbout() {


        if (param == null) {
            param = OKHttpParam.builder();
        }

        param.put("pageIndex", "1");
        param.put("pageSize", "5");
        param.put("id", id);

        OKHttp.post("http://api.example/?svc=post_bar&cmd=related_post", param.jsonParam(), TAG, new OKHttpUIHandler(NewsModel2.class) {
            public void onSuccess(Object model) {
                Log.e("OKHttpUIHandler", "onSuccess");
                try {
                    NewsModel2 m = (NewsModel2) model;
                    KKYUtil.log("OKHttpUIHandler", "新闻详情-相关推荐数据：" + m.getData());

                    // The bottom section appears only when at least one related item came back; a
                    // null data block or an empty record list hides it.
                    if (m.getData() != null && m.getData().getRecordList().size() > 0) {
                        lin_bottom.setVisibility(View.VISIBLE);
                        List<NewsEntity> listNewsEntity = m.getData().getRecordList();
                        // Entries are appended, and since this runs once per screen the list
                        // starts empty.
                        news.addAll(listNewsEntity);
                        adapter.notifyDataSetChanged();
                    } else {
                        lin_bottom.setVisibility(View.GONE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            // On error the bottom section keeps the visibility it has in the layout.
            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
            }

        });


    }


    private Button id_dis;
    private TextInputEditText id_pl_ed;

    private TJNewsAdapter adapter;
    /**
     * Holds the text read when the button is tapped, so submitData posts exactly that text.
     */
    private String dissStr;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping lin_1 only dismisses the soft keyboard.
            case R.id.lin_1:
                KeyBoardUtils.hideSoftInput(this);
                break;
            case R.id.id_dis:
                dissStr = id_pl_ed.getText().toString();
                // Before the details load the button does nothing, since both branches need the
                // pid and gid from detailEntity.
                if (detailEntity != null) {
                    // With text entered the comment is posted, otherwise the comment list opens
                    if (!TextUtils.isEmpty(dissStr)) {
                        submitData();
                        break;
                    }
                    CommentDetailActivity.startActivity(this, detailEntity.getPid(), detailEntity.getGid());
                }
                break;
            case R.id.re_back:
                finish();
                break;
            case R.id.imageView:
                // Share opens only once convertView has built the payload.
                if (newsShareContent != null) {
                    showShareMenus();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Called only from the button handler, after detailEntity was found non-null and the typed
     * text non-empty.
     */
    private void submitData() {

        if (this.param == null) {
            param = OKHttpParam.builder();
        }

        param.put("pid", detailEntity.getPid());
        param.put("gid", detailEntity.getGid());
        param.put("comment", dissStr);
        OKHttp.post("http://api.example/?svc=post_comment&cmd=publish", param.jsonParam(), TAG, new OKHttpUIHandler(UnavailModel.class) {
            // Emptying the box and dissStr means a second tap opens the comment list instead of
            // posting the same comment again.
            public void onSuccess(Object model) {
                Log.e("OKHttpUIHandler", "onSuccess");
                try {
                    Toast.makeText(NewsDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    id_pl_ed.setText("");
                    dissStr = "";
                    KeyBoardUtils.hideSoftInput(NewsDetailActivity.this);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            // On failure the typed text stays in the box, so another tap resends it.
            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
            }

        });


    }

    /**
     * Created on the first share and reused for later ones.
     */
    private NewsShareMenus shareMenus;

    private void showShareMenus() {
        if (shareMenus == null) {
            shareMenus = new NewsShareMenus(this);
            // Stretches the dialog window to the screen width held by KKYApp, cast to int.
            shareMenus.getWindow().getAttributes().width = (int) KKYApp.screenWidth;
        }
        shareMenus.show(this,newsShareContent);
    }

    @Override
    public void onBackPressed() {
        // The activity begins finishing through super before the keyboard is hidden.
        super.onBackPressed();
        KeyBoardUtils.hideSoftInput(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Every touch-down anywhere hides the keyboard, and the event is then dispatched as usual,
        // so taps still reach their views.
        if (action == MotionEvent.ACTION_DOWN) {
            KeyBoardUtils.hideSoftInput(this);
        }
        return super.dispatchTouchEvent(ev);
    }


}
