/*
 * Plays a recorded live session whose details arrive as a serialized intent extra, and lets the
 * viewer pause, seek, share, or browse a related store's goods in a popup. onCreate reads the
 * extra, builds the share content and calls init, which wires the views and hands the video URI to
 * the VideoView. onPrepared then starts playback and a one-second timer whose task posts
 * UPDATE_PRO to the inherited handler, so the visible progress is refreshed through handleMsg and
 * updateProgress. isPrepare and isPause gate the play button and the timer, playPosition carries
 * the resume point from onPause into the next onPrepared, and release cancels the timer on finish
 * and destroy.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.huobao.zhangying.R;
import com.privavio.app.adapter.Adapter_Pro;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.LiveHistoryContent;
import com.privavio.app.model.ProModel;
import com.privavio.app.model.ShareContent;
import com.privavio.app.model.StoreModel;
import com.privavio.app.model.entity.ProEntity;
import com.privavio.app.model.entity.StoreEntity;
import com.privavio.app.model.event.WeiXinEvent;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.dialog.HVShareMenus;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UIHistoryVideoPlayer extends BaseShare implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Intent extra key under which callers pass the LiveHistoryContent; a missing or unreadable
     * value closes the screen in onCreate.
     */
    public static final String LIVE_INFO = "live_history_info";
    private VideoView mVideoView;
    private SeekBar mSeekBar;
    private ImageButton playBtn;
    private TextView durationStepView;//当前播放时间和总共时间
    private LiveHistoryContent mLiveInfo;
    private View loadingView;
    private FrescoImageView bgView, avatarView;
    private TextView video_name_view, watchCountView, ticketView, liveNoView;

    //视频总时长
    private long duration = 0;
    //当前暂停时间
    private long playPosition = 0;
    //播放时间
    private String durationTime = "00:00:00";
    //播放时间切割符
    private String durationSplit = ":";
    private String ticketLabel;
    private ForegroundColorSpan TICKETS_SPAN = new ForegroundColorSpan(Color.parseColor("#ff24A8DF"));
    private SpannableStringBuilder ticketsCountText = new SpannableStringBuilder();
    //是否暂停
    private boolean isPause = false;
    //播放器是否准备完毕
    private boolean isPrepare = false;
    private RelativeLayout bottom_re;
    public ShareContent shareContent = null;
    private TextView text_view;
    private ImageView img_view;
    PullToRefreshGridView home_pull_refresh_list;
    GridView gridview;
    private Adapter_Pro adapter;
    /**
     * Page index for the goods list: reset to 1 whenever the popup opens or is pulled down, raised
     * on pull-up, and stepped back when that request fails.
     */
    private int m_CurrentPage = 1;
    /**
     * What code of the progress message posted by the timer task and dispatched in handleMsg.
     */
    private static final int UPDATE_PRO = 17;
    private AnimationDrawable loadingAnim;
    /**
     * Built lazily once and shared by getStoreData and getAllGoods, which both put their keys into
     * the same object before each request.
     */
    private OKHttpParam param;
    private StoreEntity storeEntity;
    /**
     * Counts getStoreData calls; the value is only logged.
     */
    private int pisiton = 0;
    /**
     * The timer and its task exist only between onPrepared and onPause or release; every one of
     * those paths cancels and clears both fields, so at most one ticking task is kept.
     */
    private Timer timer;
    private TimerTask updateTask;
    private HVShareMenus shareMenus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onWXShare receives events only while
        // the activity lives.
        EventBus.getDefault().register(this);
        // A failing cast is caught and leaves mLiveInfo null, which the check below turns into
        // finish().
        try {
            mLiveInfo = (LiveHistoryContent) getIntent().getSerializableExtra(LIVE_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        KKYUtil.log("播放地址：" + mLiveInfo);
        // Without session info no layout is set and init is skipped, so the view fields stay null;
        // the null checks in release and onResume rely on that.
        if (mLiveInfo == null) {
            finish();
        } else {
            // Share content carries the host nick, live title, avatar and a target link built from
            // the host id and live number.
            shareContent = new ShareContent(this);
            shareContent.setLiveTitle(mLiveInfo.getNick(), mLiveInfo.getLiveTitle());
            shareContent.setLiveSummary();
            shareContent.setImageUrl(mLiveInfo.getAvatar());
            shareContent.setTargetUrl("http://app.example/?svc=share&cmd=index&uid=" + mLiveInfo.getHostId() + "&liveid=" + mLiveInfo.getLiveNo());
            setContentView(R.layout.ui_history_video_player);
            init();
        }
    }

    /**
     * Binds the views and fills them from mLiveInfo, registers this activity as prepared, error
     * and completion listener before giving the URI to the VideoView, and shows the loading
     * animation until onPrepared hides it.
     */
    private void init() {
        bottom_re = (RelativeLayout) findViewById(R.id.bottom_re);
        video_name_view = (TextView) findViewById(R.id.video_name_view);
        bgView = (FrescoImageView) findViewById(R.id.avatar_bg_view);
        bgView.setImageURI(Uri.parse(mLiveInfo.getCover()));
        avatarView = (FrescoImageView) findViewById(R.id.head_view);
        avatarView.setOnClickListener(this);
        avatarView.setImageURI(Uri.parse(mLiveInfo.getAvatar()));
        watchCountView = (TextView) findViewById(R.id.watch_count_info);
        watchCountView.setText(mLiveInfo.getWatchCount());
        ticketView = (TextView) findViewById(R.id.tickets_count_view);
        // The builder is a field, so it is cleared before appending to avoid keeping text from an
        // earlier call.
        ticketsCountText.clear();
        ticketsCountText.append(" " + mLiveInfo.getReferInfo().getRefer_name());
        L.e(mLiveInfo.getReferInfo().getRefer_name() + "~~~~" + mLiveInfo.getReferInfo().getRefer_id());
        ticketView.setText(mLiveInfo.getReferInfo().getRefer_name());
        liveNoView = (TextView) findViewById(R.id.live_no_view);
        liveNoView.setText("ID " + mLiveInfo.getLiveNo());
        liveNoView.setVisibility(View.INVISIBLE);
        mVideoView = (VideoView) findViewById(R.id.player_view);
        // Fixes the surface to the screen size stored on the application object.
        mVideoView.getHolder().setFixedSize((int) KKYApp.screenWidth, (int) KKYApp.screenHeight);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        // Setting the URI starts preparation, which is why the listeners are attached on the lines
        // above first.
        mVideoView.setVideoURI(Uri.parse(mLiveInfo.getVideoUrl()));
        loadingView = findViewById(R.id.loadingImageView);
        // The cast assumes the loading view's background is an animation list drawable.
        loadingAnim = (AnimationDrawable) loadingView.getBackground();
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (loadingAnim != null) {
            loadingAnim.start();
        }
        durationStepView = (TextView) findViewById(R.id.duration_step_view);
        mSeekBar = (SeekBar) findViewById(R.id.video_player_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        playBtn = (ImageButton) findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);
        findViewById(R.id.exit_btn).setOnClickListener(this);
        findViewById(R.id.share_menus_btn).setOnClickListener(this);
        findViewById(R.id.store_menus_btn).setOnClickListener(this);
        findViewById(R.id.rank_link).setOnClickListener(this);
        video_name_view.setText(mLiveInfo.getNick());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the host's home screen, passing the host id as an extra.
            case R.id.head_view:
                Intent home = new Intent(this, UserHome.class);
                home.putExtra("extra_param_key_uid", mLiveInfo.getHostId());
                startActivity(home);
                break;
            // The rank link and the store button both open the same goods popup.
            case R.id.rank_link:
                showPopwindow();
                break;
            case R.id.play_btn:
                // Taps are ignored until the player is prepared, including after onPause clears
                // isPrepare and before the next onPrepared sets it again.
                if (isPrepare) {
                    // Toggles playback: when paused it starts and shows the pause icon, when
                    // playing it pauses and shows the play icon.
                    if (isPause) {
                        playBtn.setImageResource(R.mipmap.history_video_pause_btn);
                        mVideoView.start();
                        isPause = false;
                    } else {
                        playBtn.setImageResource(R.mipmap.history_video_play_btn);
                        mVideoView.pause();
                        isPause = true;
                    }
                }
                break;
            case R.id.store_menus_btn:
                showPopwindow();
                break;
            case R.id.share_menus_btn:
                showShareMenus();
                break;
            case R.id.exit_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * Each call inflates a new popup and a new adapter and rebinds the popup fields to them, then
     * resets paging and loads store info; getStoreData's success chains into getAllGoods for page
     * 1.
     */
    private void showPopwindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.live_popwindow_layout, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Shown across the bottom of the window that holds the bottom bar.
        window.showAtLocation((View) findViewById(R.id.bottom_re), Gravity.BOTTOM, 0, 0);
        img_view = (ImageView) view.findViewById(R.id.img_view);
        text_view = (TextView) view.findViewById(R.id.text_view);
        home_pull_refresh_list = (PullToRefreshGridView) view.findViewById(R.id.home_pull_refresh_list);
        gridview = home_pull_refresh_list.getRefreshableView();
        adapter = new Adapter_Pro(this);
        gridview.setAdapter(adapter);
        m_CurrentPage = 1;
        getStoreData();
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        home_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        home_pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                m_CurrentPage = 1;
                getAllGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                m_CurrentPage = m_CurrentPage + 1;
                getAllGoods();
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Requests one page of ten goods for the referrer id; page 1 replaces the adapter contents and
     * later pages are appended.
     */
    private void getAllGoods() {
        if (param == null) param = OKHttpParam.builder();
        param.put("c", mLiveInfo.getReferInfo().getRefer_id());
        param.put("hy", "hb10001");
        param.put("pageIndex", m_CurrentPage);
        param.put("pageSize", 10);
        OKHttp.post("http://app.example/?svc=convert&cmd=good_list", param.jsonParam(), "BaseShare", new OKHttpUIHandler(ProModel.class) {
            @Override
            public void onSuccess(Object model) {
                try {
                    // The refresh indicator is stopped before parsing so it ends even when the
                    // response lacks data and the NullPointerException below is caught.
                    home_pull_refresh_list.onRefreshComplete();
                    ProModel m = (ProModel) model;
                    List<ProEntity> list = m.getData().getRecordList();
                    if (m_CurrentPage == 1) {
                        adapter.replaceAll(list);
                    } else {
                        adapter.addAll(list);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                home_pull_refresh_list.onRefreshComplete();
                // Stepping the page back lets the next pull-up ask for the same page again; page 1
                // is never lowered.
                if (m_CurrentPage > 1) m_CurrentPage = m_CurrentPage - 1;
                Log.e(OKHttpUIHandler.class.getSimpleName(), "onErr item  " + errMsg);
            }
        });
    }

    /**
     * Fills the popup header with the company name and logo; does nothing until a store has been
     * loaded.
     */
    private void convertView() {
        if (storeEntity != null) {
            text_view.setText(storeEntity.getCompname());
            ImageUtils.loadimg(img_view, storeEntity.getComplogo());
        }
    }

    /**
     * Fetches company info for the referrer id; on success it fills the popup header and then
     * loads goods with the page index that showPopwindow reset to 1.
     */
    private void getStoreData() {
        pisiton = pisiton + 1;
        L.e(pisiton + "<<position");
        if (param == null) param = OKHttpParam.builder();
        param.put("c", mLiveInfo.getReferInfo().getRefer_id());
        param.put("hy", "hb10001");
        OKHttp.post("http://app.example/?svc=convert&cmd=company_by_id", param.jsonParam(), "BaseShare", new OKHttpUIHandler(StoreModel.class) {
            @Override
            public void onSuccess(Object model) {
                try {
                    StoreModel m = (StoreModel) model;
                    storeEntity = m.getData();
                    convertView();
                    getAllGoods();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String errMsg) {
                Log.e(OKHttpUIHandler.class.getSimpleName(), "onErr item  " + errMsg);
                // On failure the loading overlay is hidden only if a company was loaded by an
                // earlier request.
                if (storeEntity != null) {
                    if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                    if (loadingAnim != null) {
                        loadingAnim.stop();
                    }
                }
            }
        });
    }

    /**
     * The share dialog is created once with screen width and reused on later taps.
     */
    private void showShareMenus() {
        if (shareMenus == null) {
            shareMenus = new HVShareMenus(this);
            shareMenus.getWindow().getAttributes().width = (int) KKYApp.screenWidth;
        }
        shareMenus.show(this);
    }

    /**
     * 微信分享回调
     *
     * @param event
     */
    @Subscribe
    public void onWXShare(WeiXinEvent event) {
        if (3 == event.getCode()) {
            onPlatformShareBack(5);
        }
    }

    /**
     * The timer task never touches views; it only posts UPDATE_PRO, and the seek bar and time text
     * are updated here when the inherited handler delivers it.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case UPDATE_PRO:
                updateProgress();
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.start();
        isPause = false;
        playBtn.setImageResource(R.mipmap.history_video_pause_btn);
        isPrepare = true;
        // Any earlier timer, task and queued progress messages are dropped first so a second
        // prepare does not leave two ticking tasks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
        handler.removeMessages(UPDATE_PRO);
        duration = mVideoView.getDuration();
        // With a zero duration no timer is started and the cover and loading overlay stay visible.
        if (duration != 0) {
            durationTime = KKYUtil.dateFHMS(duration, durationSplit, durationSplit, "");
            //如果有上次暂停时间，则从上次播放时间开始播放
            if (playPosition != 0) {
                seekToPosition(playPosition);
            }
            // Daemon timer: the first tick fires at once, then one every 1000 ms.
            timer = new Timer(true);
            updateTask = new TimerTask() {
                @Override
                public void run() {
                    // isPrepare is rechecked because onPause clears it and a tick may already be
                    // running when the timer is cancelled.
                    if (duration != 0 && isPrepare) {
                        handler.sendEmptyMessage(UPDATE_PRO);
                    }
                }
            };
            timer.schedule(updateTask, 0, 1000);
            if (bgView != null && bgView.getVisibility() == View.VISIBLE) {
                bgView.setVisibility(View.INVISIBLE);
            }
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.INVISIBLE);
            }
            if (loadingAnim != null) {
                loadingAnim.stop();
            }
        }
    }

    /**
     * 根据进度移动时间点
     *
     * @param progress
     */
    public void seekToProgress(int progress) {
        // Maps a 0–100 bar value to milliseconds; with progress 25 and duration 200000 the
        // position is 25 * 200000 / 100 = 50000. Because duration is long the product is computed
        // in long and does not overflow int.
        long position = progress * duration / 100;
        Log.i("", "进度跳转点：" + position);
        seekToPosition(position);
    }


    /**
     * 指定播放时间点
     *
     * @param position
     */
    public void seekToPosition(long position) {
        if (mVideoView != null) {
            // Narrowed to int because VideoView.seekTo takes an int millisecond offset.
            mVideoView.seekTo((int) position);
        }
    }

    public synchronized void updateProgress() {
        if (mVideoView != null && duration != 0) {
            long currentPosition = mVideoView.getCurrentPosition();
            // A position of 0, as before playback has begun, is skipped so the display is not
            // reset.
            if (currentPosition > 0) {
                // Integer division floors the percentage: 49999 ms of 200000 ms gives 24.
                int progress = (int) (currentPosition * 100 / duration);
                KKYUtil.log("当前播放时间点：" + currentPosition);
                String time = KKYUtil.dateFHMS(currentPosition, durationSplit, durationSplit, "");
                String step = time + "/" + durationTime;
                KKYUtil.log(progress + "-播放时间：" + step);
                durationStepView.setText(step);
                mSeekBar.setProgress(progress);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        KKYUtil.log("视频播放出错:" + what + "--" + extra);
        finish();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mVideoView != null) {
            mSeekBar.setProgress(100);
            mVideoView.seekTo(0);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress calls from updateProgress report fromUser false, so
        // they do not feed back into a seek.
        if (fromUser) {
            seekToProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        isPrepare = false;
        playPosition = mVideoView.getCurrentPosition();
        if (mVideoView != null) {
            mVideoView.pause();
            isPause = true;
            playBtn.setImageResource(R.mipmap.history_video_play_btn);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
        if (bgView != null && bgView.getVisibility() != View.VISIBLE) {
            bgView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadingAnim != null) {
            loadingAnim.start();
        }
        super.onPause();
    }

    /**
     * Stops playback only while playing and cancels the timer; exceptions are printed so finish
     * and onDestroy still continue.
     */
    private void release() {
        try {
            if (mVideoView != null && mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (updateTask != null) {
                updateTask.cancel();
                updateTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        if (shareContent != null) shareContent.release();
        release();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (shareContent != null) shareContent.release();
        release();
        super.onDestroy();
    }
}
