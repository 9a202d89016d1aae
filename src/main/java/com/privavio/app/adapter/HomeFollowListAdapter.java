/*
 * Renders the follow feed as one list that mixes four row kinds, chosen by each HomeFollow's list
 * view type: a no-live notice (1), a live room card (2), a replay section label (3) and a replay
 * item (4). getView recognizes a recycled view's kind by its view id and inflates a new view only
 * when the kinds differ. Live cards keep their holder in the plain tag, while replay items keep
 * theirs under a keyed tag so the plain tag can carry the clicked HomeFollow. The adapter is the
 * click listener for all rows; onClick routes by view id, reaching the hosting fragment through a
 * weak reference set by setOnEnterRoomCallBack, or starting activities and posting an event
 * directly.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.HomeFollowHistoryViewHolder;
import com.privavio.app.adapter.holder.HomeFollowLivingViewHolder;
import com.privavio.app.model.LiveHistoryContent;
import com.privavio.app.model.LiveRoomHost;
import com.privavio.app.model.event.OnShowHotFragment;
import com.privavio.app.model.list.HomeFollow;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.UIHistoryVideoPlayer;
import com.privavio.app.view.UserHome;
import com.privavio.app.view.fragment.HomeFollowFragment;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 关注列表的适配器
 */
public class HomeFollowListAdapter extends BaseAdapter<HomeFollow> implements View.OnClickListener {

    /**
     * log日志标记
     */
    public static final String TAG = "HomeAttentionListAdapter";
    /**
     * 回调
     */
    private WeakReference<HomeFollowFragment> callBackRef;
    /**
     * 信息盒子设置宽高
     */
    private LinearLayout.LayoutParams mPicBoxParams;
    /**
     * 关注直播为空
     */
    private AbsListView.LayoutParams emptyLivingParam;
    /**
     * 头部影像自适应比例
     */
    private int picBoxHeight = 0;
    /**
     * 回顾标签
     */
    private AbsListView.LayoutParams historyLabelParam;

    /**
     * Localized pieces handed to KKYUtil.timeDistance when formatting replay dates; filled by
     * initDateSuffix.
     */
    private String dateDistanceYMD;
    private String dateDaysSuffix;
    private String dateHoursSuffix;
    private String dateMinuteSuffix;
    private String dateDefaultSuffix;
    /**
     * Shown on replay items whose host has no intro.
     */
    private String defaultIntro;

    /**
     * 构造方法
     *
     * @param context   上下文
     * @param data      数据源
     * @param viewWidth 头部影像的宽度
     */
    public HomeFollowListAdapter(Context context, List<HomeFollow> data, int viewWidth) {
        super(context, data);
        initDateSuffix(context);
        defaultIntro = context.getString(R.string.default_intro_content);
        emptyLivingParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        historyLabelParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        // Keeps the 750:732 aspect of the cover box. For example, a 1080 px wide view gives
        // 1080*732/750 = 1054 px, with integer division truncating. Multiplying before dividing
        // avoids the loss that dividing first would cause.
        picBoxHeight = viewWidth * 732
                / 750;//按照750*732缩放
        // Fixed dp heights converted to pixels for the notice and label rows, which are inflated
        // with a null root and so get no layout params from a parent.
        emptyLivingParam.height = KKYUtil.dip2px(context, 100);
        historyLabelParam.height = KKYUtil.dip2px(context, 40);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeFollow attention = data.get(position);
        final LiveRoomHost host = attention.getHost();
        // Each branch below checks whether the recycled view's id belongs to a different kind, and
        // only then inflates, so a matching recycled view is reused as is. A type outside 1–4
        // matches no branch and returns convertView unchanged.
        int type = attention.getListViewType();
        //1：无直播提示，2：直播中，3：回顾标签，4：回顾项目
        if (type == 1 && (convertView == null
                || convertView.getId() == R.id.home_follow_living_item_view
                || convertView.getId() == R.id.home_follow_history_label_view
                || convertView.getId() == R.id.home_follow_history_item_view)) {
            convertView = mInflater.inflate(R.layout.home_follow_no_living_view, null);
            // The show_hot button is routed to this adapter's onClick, which posts the event that
            // switches to the hot list.
            convertView.findViewById(R.id.show_hot).setOnClickListener(this);
            convertView.setLayoutParams(emptyLivingParam);
        }
        if (type == 2) {
            if (convertView == null
                    || convertView.getId() == R.id.home_follow_no_living_view
                    || convertView.getId() == R.id.home_follow_history_label_view
                    || convertView.getId() == R.id.home_follow_history_item_view) {
                convertView = mInflater.inflate(R.layout.home_follow_living_item_view, null);
                HomeFollowLivingViewHolder holder = new HomeFollowLivingViewHolder(convertView);
                // The first card's LayoutParams object is captured and resized to picBoxHeight,
                // then shared by the picBox of every card inflated later.
                if (mPicBoxParams == null) {
                    mPicBoxParams = (LinearLayout.LayoutParams) holder.picBox
                            .getLayoutParams();
                    mPicBoxParams.height = picBoxHeight;
                }
                holder.picBox.setLayoutParams(mPicBoxParams);
                convertView.setTag(holder);
            }
            HomeFollowLivingViewHolder holder;//为了拦截NPE
            holder = (HomeFollowLivingViewHolder) convertView
                    .getTag();
            // Any exception while binding is logged and the partly bound view is returned, so one
            // malformed item, e.g. one without lbs, does not stop the list from drawing.
            try {
                String head = host.getAvatar();
                if (head != null && !"".equals(head)) {
                    holder.head.setImageURI(Uri.parse(head));
                } else {
                    // Clearing the image stops a recycled card from showing the previous host's
                    // avatar.
                    holder.head.setImageURI((Uri) null);
                }
                // onClick reads this uid from the avatar's tag to open the user's home page.
                holder.head.setTag(host.getUid());
                holder.head.setOnClickListener(this);
                holder.nick.setText(host.getNickname());
                holder.position.setText(attention.getLbs()
                        .getAddress());
                holder.online.setText(attention.getOnlineCount());

                String cover = attention.getCover();
                if (cover != null && !"".equals(cover)) {
                    holder.pic.setImageURI(Uri.parse(cover));
                } else {//无主播封面时显示默认图
                    holder.pic.setImageURI(Uri.parse("res:///2130837614"));
                }
                // The whole HomeFollow rides on the cover's tag, so onClick can pass it to the
                // fragment's onEnterRoom.
                holder.pic.setTag(attention);
                holder.pic.setOnClickListener(this);

                // intro
                if (attention.getTitle() != null
                        && !"".equals(attention.getTitle())) {
                    if (holder.topic.getVisibility() != View.VISIBLE) {
                        holder.topic.setVisibility(View.VISIBLE);
                    }
                    holder.topic.setText(attention.getTitle());
                } else {
                    if (holder.topic.getVisibility() == View.VISIBLE) {//占位
                        holder.topic.setVisibility(View.INVISIBLE);
                    }
                }

                // type
                String liveType = attention.getType();
                if ("3".equals(liveType)) {//付费
                    holder.stateSign.setImageResource(R.mipmap.live_type_pay_white_icon);
                } else if ("2".equals(liveType)) {// 门票
                    holder.stateSign.setImageResource(R.mipmap.live_type_locked_white_icon);
                } else {
                    holder.stateSign.setImageResource(R.mipmap.live_type_public_white_icon);// 公开
                }

            } catch (Exception e) {
                KKYUtil.log(TAG, "" + e.getMessage());
                return convertView;
            }
        }
        if (type == 3 && (convertView == null
                || convertView.getId() == R.id.home_follow_living_item_view
                || convertView.getId() == R.id.home_follow_no_living_view
                || convertView.getId() == R.id.home_follow_history_item_view)) {
            convertView = mInflater.inflate(R.layout.home_follow_history_label_view, null);
            convertView.setLayoutParams(historyLabelParam);
        }
        if (type == 4) {
            try {
                if (convertView == null
                        || convertView.getId() == R.id.home_follow_living_item_view
                        || convertView.getId() == R.id.home_follow_no_living_view
                        || convertView.getId() == R.id.home_follow_history_label_view) {
                    convertView = mInflater.inflate(R.layout.home_follow_history_item_view, null);
                    HomeFollowHistoryViewHolder holder = new HomeFollowHistoryViewHolder(convertView);
                    // 普通tag留给点击数据使用
                    convertView.setTag(R.id.home_follow_history_item_view, holder);
                }
                HomeFollowHistoryViewHolder holder;//为了拦截NPE
                // The holder is read from the keyed tag because the plain tag is overwritten with
                // the item further down.
                holder = (HomeFollowHistoryViewHolder) convertView.getTag(R.id.home_follow_history_item_view);

                holder.head.setImageURI(Uri.parse(host.getAvatar()));
                holder.nick.setText(host.getNickname());
                try {//日期可能不是数字
                    // The date is parsed as a long and passed to timeDistance. A non-numeric value
                    // clears the time text; the rest of the row still binds.
                    final long distance = Long.parseLong(attention.getDate());
                    holder.timeView.setText(KKYUtil.timeDistance(distance, dateDistanceYMD, dateDaysSuffix, dateHoursSuffix, dateMinuteSuffix, dateDefaultSuffix));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    holder.timeView.setText("");
                }
                holder.online.setText(attention.getViewed());

                //简介
                if (host.getIntro() != null && !"".equals(host.getIntro())) {
                    holder.introView.setText("" + host.getIntro());
                } else {
                    holder.introView.setText(defaultIntro);
                }

                // The whole row is clickable; the plain tag carries this item to onClick, which
                // opens the replay player with it.
                convertView.setOnClickListener(this);
                convertView.setTag(attention);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the plain tag is cleared so a tap cannot open an item from an earlier
                // binding; onClick then reports the missing tag instead.
                if (convertView != null) {
                    convertView.setTag(null);
                }
            }
        }
        return convertView;
    }

    /**
     * 初始化时间后缀
     */
    private void initDateSuffix(Context context) {
        // Loaded once by the constructor, before any replay row is bound.
        dateDistanceYMD = context.getString(R.string.date_distance_ymd);
        dateDaysSuffix = context.getString(R.string.date_distance_day_ago);
        dateHoursSuffix = context.getString(R.string.date_distance_hour_ago);
        dateMinuteSuffix = context.getString(R.string.date_distance_minute_ago);
        dateDefaultSuffix = context.getString(R.string.date_distance_default);
    }

    /**
     * 设置 统一的 进入 直播间方法的回调
     *
     * @param callBack
     */
    public void setOnEnterRoomCallBack(HomeFollowFragment callBack) {
        // Passing null drops the callback; otherwise any previous reference is cleared and
        // replaced. The weak reference lets the fragment be collected while the adapter lives on,
        // which is why onClick checks get() before use.
        if (callBack == null) {
            if (callBackRef != null) {
                callBackRef.clear();
                callBackRef = null;
            }
        } else {
            if (callBackRef != null) {
                callBackRef.clear();
            }
            callBackRef = new WeakReference<HomeFollowFragment>(callBack);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_view:// 头部影像
                // Requires a live callback and a HomeFollow in the tag; otherwise the tap is
                // ignored.
                if (callBackRef != null
                        && callBackRef.get() != null
                        && v.getTag() != null
                        && v.getTag() instanceof HomeFollow) {
                    callBackRef.get().onEnterRoom((HomeFollow) v.getTag());
                }
                break;

            case R.id.avatar_view:// 头像区域

                // The callback is only checked for presence here; the activity is started from the
                // adapter's context, with the host uid from the tag passed as a string extra.
                if (callBackRef != null
                        && callBackRef.get() != null
                        && v.getTag() != null && !"".equals(v.getTag())) {
                    // view user home
                    Intent home = new Intent(context,
                            UserHome.class);
                    home.putExtra("extra_param_key_uid", v.getTag()
                            .toString());
                    context.startActivity(home);
                }
                break;

            case R.id.home_follow_history_item_view:// 回顾列表项目
                // A missing tag means binding failed for this row, so the tap is reported to the
                // crash reporter as a caught exception instead of opening the player.
                if (v.getTag() != null && v.getTag() instanceof HomeFollow) {
                    Intent play = new Intent(context, UIHistoryVideoPlayer.class);
                    play.putExtra("live_history_info", new LiveHistoryContent((HomeFollow) v.getTag()));
                    context.startActivity(play);
                } else {
                    CrashReport.postCatchedException(new Exception("点击关注列表回放项时异常"));//随时需要可以上bugly看看
                }
                break;

            case R.id.show_hot:// 无直播时 跳转 热门
                // Posted on the default EventBus; the subscriber to OnShowHotFragment performs the
                // switch.
                EventBus.getDefault().post(new OnShowHotFragment());
                break;

            default:
                break;
        }
    }

}
