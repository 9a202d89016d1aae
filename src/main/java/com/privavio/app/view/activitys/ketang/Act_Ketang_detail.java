/*
 * Shows one course, with its title, intro, media player and first lecturer, plus a list of related
 * courses. onCreate reads the course from one of three extras, and findviews binds the views and
 * calls getDetail. getDetail requests action kchshow and parses "retval" into skecheng, slecturer
 * and srelevant. The first load fills the whole page. Tapping a related course calls getDetail
 * with play set, which only points the video player at that course's link and thumbnail and leaves
 * the text and list unchanged. onPause and onBackPressed hand the video state to JCVideoPlayer.
 */
package com.privavio.app.view.activitys.ketang;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.privavio.app.base.view.NoScrollListView;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.utils.RoundImageView;
import com.privavio.app.view.activitys.ketang.adapter.Adapter_Ketang_more;
import com.privavio.app.view.activitys.ketang.entity.Fragment_ketang_jiangshi;
import com.privavio.app.view.activitys.ketang.entity.Fragment_ketang_jieshao;
import com.privavio.app.view.activitys.ketang.entity.KetangGrid;
import com.privavio.app.view.activitys.ketang.entity.KetangMore;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;

/**
 * 课堂详细
 */
public class Act_Ketang_detail extends AppCompatActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    private RelativeLayout layout;
    private TextView tv_kecheng_name;
    private TextView tv_kecheng_content;
    private RoundImageView imageview;
    private TextView tv_name;
    private TextView tv_jieshao;
    private NoScrollListView listview;
    private ImageView image;
    private JCVideoPlayerStandard jc_video;
    private LinearLayout llyt;
    private KetangMore data;
    private Adapter_Ketang_more adapter;
    private String id;
    private KetangGrid hetanggrid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two R classes are in use: com.ab.R is the imported one, so this module's own resources
        // are written with their full package name.
        setContentView(com.huobao.zhangying.R.layout.layout_fragment_ketangdetail);
        // At most one of these extras is expected: "id" from the banner, "data" from the
        // more-courses list, and "more" for the remaining case.
        id = getIntent().getStringExtra("id");
        data = (KetangMore) getIntent().getSerializableExtra("data");
        hetanggrid = (KetangGrid) getIntent().getSerializableExtra("more");
        findviews();
    }

    private void findviews() {
        llyt = (LinearLayout) findViewById(com.huobao.zhangying.R.id.llyt);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        layout = (RelativeLayout) findViewById(com.huobao.zhangying.R.id.rtly_1);
        tv_kecheng_name = (TextView) findViewById(com.huobao.zhangying.R.id.tv_title);
        tv_kecheng_content = (TextView) findViewById(com.huobao.zhangying.R.id.tv_content);
        tv_jieshao = (TextView) findViewById(com.huobao.zhangying.R.id.tv_jieshao);
        tv_name = (TextView) findViewById(com.huobao.zhangying.R.id.tv_name);
        imageview = (RoundImageView) findViewById(com.huobao.zhangying.R.id.imageview);
        listview = (NoScrollListView) findViewById(com.huobao.zhangying.R.id.listview);
        image = (ImageView) findViewById(R.id.image);
        jc_video = (JCVideoPlayerStandard) findViewById(com.huobao.zhangying.R.id.jc_video);


        imageview.setRectAdius(90);
        adapter = new Adapter_Ketang_more(this);
        listview.setOnItemClickListener(this);
        listview.setAdapter(adapter);
        // The course id is chosen in order: "id" first, then "data", then "more".
        if (id == null) {
            if (data != null) {
                getDetail(data.getCourse_id(), false);
            } else {
                // Reached only when neither "id" nor "data" was passed, so the "more" extra must
                // be present here.
                getDetail(hetanggrid.getCourse_id(), false);
            }

        } else {
            getDetail(id, false);
        }


    }


    private void getDetail(String strid, final boolean play) {

        // The request names app ketang, action kchshow and the chosen course id.
        Map<String, String> map = HttpUtil.getParams("app", "ketang", "act", "kchshow", "id", strid);
        Http.getInstant().sendRequest(this, true, map, new HttpListener() {

            @Override
            public void onHttpSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject retval = jsonObject.getJSONObject("retval");
                Fragment_ketang_jieshao jieshao = JSON.parseObject(retval.getString("skecheng"), Fragment_ketang_jieshao.class);
                List<Fragment_ketang_jiangshi> list_jiangshi = JSON.parseArray(retval.getString("slecturer"), Fragment_ketang_jiangshi.class);
                List<KetangMore> list = JSON.parseArray(retval.getString("srelevant"), KetangMore.class);
                // With play set, only the player changes; the related list, the course text and
                // the lecturer stay as they were.
                if (play) {
                    // Without course info there is nothing to play, so the screen is left
                    // unchanged.
                    if (jieshao == null) {
                        return;
                    }
                    String videotype = jieshao.getCourse_link();
                    videotype.substring(videotype.length() - 3);
                    L.e(jieshao.getCourse_link() + "<<");
                    // Points the player at the new course link with an empty title and loads that
                    // course's thumbnail into it.
                    jc_video.setUp(jieshao.getCourse_link(), 0, "");
                    Glide.with(Act_Ketang_detail.this).load(jieshao.getCourse_spimg()).into(jc_video.thumbImageView);
                } else {
                    // Clearing first makes each load replace the related list rather than add to
                    // it.
                    adapter.clear();
                    adapter.addAll(list);

                    if (jieshao != null) {
                        showJieshao(jieshao);
                    }
                    if (list_jiangshi != null && list_jiangshi.size() > 0) {
                        // Only the first lecturer in the array is shown.
                        showJiangshi(list_jiangshi.get(0));
                    }
                    // Returns to the top once the content is filled.
                    scrollView.smoothScrollTo(0,0);
                }
            }

            private void showJiangshi(Fragment_ketang_jiangshi jiangshi) {
                // The lecturer image is 320 dp square, center-cropped, with the imageloading
                // placeholder shown while it loads.
                ImageOptions options = new ImageOptions.Builder()
                        .setSize(DensityUtil.dip2px(320), DensityUtil.dip2px(320))
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setLoadingDrawableId(com.huobao.zhangying.R.mipmap.imageloading).build();

                ImageUtils.loadimg(imageview, options, jiangshi.getLecturer_img(), null);
                tv_name.setText(jiangshi.getLecturer_name());
                tv_jieshao.setText(jiangshi.getLecturer_intro());
            }


            private void showJieshao(Fragment_ketang_jieshao jieshao) {
                tv_kecheng_name.setText(jieshao.getCourse_title());
                tv_kecheng_content.setText(jieshao.getCourse_intro());
                String url = jieshao.getCourse_link();
                // The media type is judged by the last three characters of the URL, e.g.
                // ".../a.mp4" gives "mp4", which shows the player block rtly_1 and sets it up.
                // "mp3" hides the block. Any other ending leaves its visibility as it was and sets
                // up no video.
                String videotype = url.substring(url.length() - 3);
                if (videotype.equals("mp3")) {
                    layout.setVisibility(View.GONE);
                } else if (videotype.equals("mp4")) {
                    layout.setVisibility(View.VISIBLE);
                    jc_video.setUp(url, 0, "");
                    if (jc_video != null && jc_video.thumbImageView != null){
                        Glide.with(Act_Ketang_detail.this).load(jieshao.getCourse_spimg()).into(jc_video.thumbImageView);
                    }
                }
            }

            // Errors are ignored, so the page keeps whatever it showed before.
            @Override
            public void onHttpError(String error) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has no header, so the position is the adapter index.
        KetangMore ketangMore = adapter.getItem(position);
        getDetail(ketangMore.getCourse_id(), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen leaves the foreground, so playback does not go on
        // behind it.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // If backPress returns true the player has taken the key press, so the activity stays.
        // Only otherwise are the extras cleared and the screen closed.
        if (!JCVideoPlayer.backPress()) {
            id = null;
            data = null;
            super.onBackPressed();
        }
    }


}
