/*
 * Binds HomeDiscover entries to discover rows, each showing the host's avatar, nickname and intro,
 * the online count and a location. getView inflates a row only when no view is recycled and keeps
 * a HomeDiscoverViewHolder in the row's tag. It then rebinds every field on each call, so nothing
 * from a recycled row survives. When the address is empty, a localized default location is shown
 * instead.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.HomeDiscoverViewHolder;
import com.privavio.app.model.LBSInfo;
import com.privavio.app.model.LiveRoomHost;
import com.privavio.app.model.list.HomeDiscover;

import java.util.List;

/**
 * 发现列表的适配器
 */
public class HomeDiscoverListAdapter extends BaseAdapter<HomeDiscover> {

    /**
     * log日志标记
     */
    public static final String TAG = "HomeDiscoverListAdapter";
    /**
     * 默认地址
     */
    private String defaultPosition = "";

    /**
     * 构造方法
     *
     * @param context 上下文对象
     * @param data    列表项对应的数据集合
     */
    public HomeDiscoverListAdapter(Context context, List<HomeDiscover> data) {
        super(context, data);
        // Read once here so getView does not look the string up for every row.
        defaultPosition = context.getString(R.string.default_location);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeDiscover discover = data.get(position);
        // host and lbs are used below without null checks, so each item is expected to carry both.
        LiveRoomHost host = discover.getHost();
        LBSInfo lbs = discover.getLbs();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_discover_list_item_view, null);
            HomeDiscoverViewHolder holder = new HomeDiscoverViewHolder(convertView);
            convertView.setTag(holder);
        }
        final HomeDiscoverViewHolder holder = (HomeDiscoverViewHolder) convertView
                .getTag();
        holder.setDiscover(discover);
        holder.head.setImageURI(Uri.parse(host.getAvatar()));
        holder.stateIcon.setImageResource(R.mipmap.home_discover_live_state_icon);
        holder.online.setText(discover.getOnlineCount());
        holder.nick.setText(host.getNickname());
        holder.topic.setText(host.getIntro());
        // TextUtils.isEmpty treats both null and "" as missing, so either one yields the default
        // location.
        if (!TextUtils.isEmpty(lbs.getAddress())) {
            holder.position.setText(lbs.getAddress());
        } else {
            holder.position.setText(defaultPosition);//显示默认定位
        }
        // Reset first because a recycled view may come from a former last row whose divider was
        // hidden.
        holder.hideDivider(false);//显示分割线
        if (data.size() > 0 && position == data.size() - 1) {//最后一条隐藏分割线
            holder.hideDivider(true);
        }
        return convertView;
    }

}
