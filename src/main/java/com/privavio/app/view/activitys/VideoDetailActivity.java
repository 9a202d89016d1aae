/*
 * Shows a single video post. The id passed in the launching intent drives two POST requests when
 * the activity is created: one for the post's details and one for up to five related posts. The
 * detail response is stored in detailEntity, and convertView pushes it into the player, the text
 * views and a ShareContent. Both the share icon and the comment button wait on that state. Related
 * posts fill the list below, and tapping one opens another instance of this activity for that
 * post. The comment box either posts the typed text or, when empty, opens the comment screen.
 */
package com.privavio.app.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.privavio.app.view.VideoBaseShare;
import com.privavio.app.view.dialog.VideoShareMenus;
import com.privavio.app.view.fragment.fragment.adapter.TJNewsAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends VideoBaseShare implements View.OnClickListener {

    public static final String TAG = "VideoDetailActivity";
    /**
     * Detail data from the first request. It stays null until that request succeeds, and the
     * comment button does nothing while it is null.
     */
    private NewsDetailEntity detailEntity;
    /**
     * Backing list for adapter. requestAbout appends rows to it, and item clicks read from it by
     * position.
     */
    private List<NewsEntity> news;
    private TJNewsAdapter adapter;
    private JCVideoPlayerStandard jc_video;
    private TextView news_title;
    private TextView news_type_tv, news_time_tv, news_reader_num_tv;
    private NoScrollListView list_view;
    private Button id_dis;
    private TextInputEditText id_pl_ed;
    private String dissStr;
    private TextView top_view;
    /**
     * Request parameters, built on first use and then reused by request, requestAbout and
     * submitData instead of being rebuilt for each call.
     */
    OKHttpParam param;
    private String id;
    /**
     * Built in convertView. The share icon opens the share menu only once this is non-null.
     */
    public ShareContent shareContent = null;
    private LinearLayout lin_bottom;
    private RelativeLayout re_back;

    private ImageView share_img;
    private VideoShareMenus shareMenus;

    /**
     * Starts this screen for the post with the given id, passed under the "id" extra that onCreate
     * reads back.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);

        id = getIntent().getStringExtra("id");
        L.e("detail - id: " + id);

        // Views must be bound before the adapter is set on list_view and before any response can
        // reach convertView.
        initView();

        news = new ArrayList<NewsEntity>();
        adapter = new TJNewsAdapter(news, this);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens another detail screen on top of this one, keyed by the tapped entity's pid
                // rather than the row id passed to this callback.
                NewsEntity entity = news.get(position);
                VideoDetailActivity.startActivity(VideoDetailActivity.this, entity.getPid());
            }
        });
        // Both requests are sent right away, and each callback updates only its own part of the
        // screen.
        request();
        requestAbout();
    }

    private void initView() {
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        top_view = (TextView) findViewById(R.id.top_view);

        news_reader_num_tv = (TextView) findViewById(R.id.news_reader_num_tv);
        news_time_tv = (TextView) findViewById(R.id.news_time_tv);
        news_type_tv = (TextView) findViewById(R.id.news_type_tv);
        news_title = (TextView) findViewById(R.id.news_title);
        lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom_news_layout);
        list_view = (NoScrollListView) findViewById(R.id.list_view);
        jc_video = (JCVideoPlayerStandard) findViewById(R.id.jc_video);
        share_img = (ImageView) findViewById(R.id.share_img);
        share_img.setOnClickListener(this);

        id_pl_ed = (TextInputEditText) findViewById(R.id.id_pl_ed);
        id_dis = (Button) findViewById(R.id.id_dis);
        id_dis.setOnClickListener(this);
    }

    /**
     * Copies detailEntity into the share content and the visible views. It dereferences
     * detailEntity without a check, and its only caller runs it right after storing the detail
     * response.
     */
    private void convertView() {
        //分享的share
        shareContent = new ShareContent(this);
        shareContent.setTitle(detailEntity.getTitle());
        shareContent.setSummary(detailEntity.getProfile());
        // The first image serves as the share thumbnail. With a null or empty image list, an empty
        // URL is set instead.
        if(detailEntity.getImages()!=null && detailEntity.getImages().size()>0)
            shareContent.setImageUrl(detailEntity.getImages().get(0));
        else
            shareContent.setImageUrl("");
        shareContent.setTargetUrl("http://api.example/?svc=share&cmd=news&id=" + detailEntity.getPid());
        String video_url = "";
        String img_def = "";
        // The player URL comes from getVideo_url, but only when the data_url list has at least one
        // entry. Otherwise the player is set up with an empty URL.
        if(detailEntity.getData_url() != null && detailEntity.getData_url().size() > 0){
            video_url = detailEntity.getVideo_url();
        }
        if(detailEntity.getImages() != null && detailEntity.getImages().size() > 0){
            img_def = detailEntity.getImages().get(0);
        }
        jc_video.setUp(video_url, 0, "");
        // Glide loads the same first image used for sharing into the player's thumbImageView.
        Glide.with(this)
                .load(img_def)
                .into(jc_video.thumbImageView);
        news_title.setText(detailEntity.getTitle());
        news_type_tv.setText(detailEntity.getGname());
        news_time_tv.setText(detailEntity.getCreate_time());
        // Appends the view-count label to the count, so a count of 120 shows as "120观看".
        news_reader_num_tv.setText(detailEntity.getViews() + "观看");
    }

    /**
     * Loads the post details for id. On success the model's data replaces detailEntity, and
     * convertView refreshes the screen.
     */
    private void request() {
        if (param == null)
            param = OKHttpParam.builder();
        param.put("id", id);
        OKHttp.post("http://api.example/?svc=post_topic&cmd=index", param.jsonParam(), TAG, new OKHttpUIHandler(
                NewsDetailModel.class) {
            @Override
            public void onSuccess(Object model) {
                Log.e("OKHttpUIHandler", "onSuccess");
                try {
                    NewsDetailModel m = (NewsDetailModel) model;
                    KKYUtil.log("OKHttpUIHandler","新闻详情数据："+m.getData());
                    detailEntity = m.getData();
                    convertView();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
            }
        });
    }

    /**
     * Requests the first page of five related posts for id, using the same param object as the
     * other requests.
     */
    private void requestAbout() {
        if (param == null)
            param = OKHttpParam.builder();
        param.put("pageIndex", "1");
        param.put("pageSize", "5");
        param.put("id", id);
        OKHttp.post("http://api.example/?svc=post_bar&cmd=related_post", param.jsonParam(), TAG, new OKHttpUIHandler(
                NewsModel2.class) {
            @Override
            public void onSuccess(Object model) {
                Log.e("OKHttpUIHandler", "onSuccess");
                try {
                    NewsModel2 m = (NewsModel2) model;
                    KKYUtil.log("OKHttpUIHandler", "新闻详情-相关推荐数据：" + m.getData());
                    // The bottom section is shown only when at least one related record arrives. A
                    // null data object or an empty list hides it.
                    if(m.getData() != null && m.getData().getRecordList().size() > 0) {
                        lin_bottom.setVisibility(View.VISIBLE);
                        List<NewsEntity> listNewsEntity = m.getData().getRecordList();
                        // Rows are appended to the existing list, and then the adapter redraws.
                        news.addAll(listNewsEntity);
                        adapter.notifyDataSetChanged();
                    }else {
                        lin_bottom.setVisibility(View.GONE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
            }
        });
    }
    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Comment button. Nothing happens until details have loaded. Typed text is submitted,
            // and an empty box instead opens the comment list for this post's pid and gid.
            case R.id.id_dis://提交评论
                dissStr = id_pl_ed.getText().toString();
                if(detailEntity ==  null){
                    return;
                }
                if(!TextUtils.isEmpty(dissStr)){
                    submitData();
                }else{
                    CommentDetailActivity.startActivity(this,detailEntity.getPid(),detailEntity.getGid());
                }
                break;
            case R.id.re_back:
                finish();
                break;
            case R.id.share_img:
                // The share menu waits for shareContent, which exists only after a detail
                // response.
                if(shareContent != null){
                    showShareMenus();

                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        id = null;
        super.onBackPressed();
    }
    /**
     * 显示分享菜单：
     */
    private void showShareMenus() {
        // The dialog is created once and stretched to the app's screen width. Later taps reuse it
        // with the current shareContent.
        if(shareMenus == null){
            shareMenus = new VideoShareMenus(this);
            shareMenus.getWindow().getAttributes().width = (int)KKYApp.screenWidth;
        }
        shareMenus.show(this,shareContent);
    }

    /**
     * 提交评论：
     */
    private void submitData() {
        // Posts the typed comment for the loaded post's pid and gid. Its only caller checks first
        // that detailEntity is non-null and that dissStr has text.
        if (param == null)
            param = OKHttpParam.builder();
        param.put("pid", detailEntity.getPid());
        param.put("gid", detailEntity.getGid());
        param.put("comment", dissStr);
        OKHttp.post("http://api.example/?svc=post_comment&cmd=publish", param.jsonParam(), TAG, new OKHttpUIHandler(
                UnavailModel.class) {
            @Override
            public void onSuccess(Object model) {
                Log.e("OKHttpUIHandler", "onSuccess");
                try {
                    Toast.makeText(VideoDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

                   // After a successful post, both the input box and dissStr are emptied.
                   id_pl_ed.setText("");
                   dissStr = "";
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
            }
        });
    }
}
