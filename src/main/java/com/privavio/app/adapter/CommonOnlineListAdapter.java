/*
 * Feeds a RecyclerView of online room members, one avatar item per MemberInfo, from a list the
 * caller keeps and this adapter reads by reference. Each bound item view gets this adapter as
 * click listener, and onClick reports the tagged member's uid to a listener held weakly through
 * addOnItemClickListener.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.CommonOnlineViewHolder;
import com.privavio.app.api.listener.OnlineItemClickListener;
import com.privavio.app.model.MemberInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommonOnlineListAdapter extends RecyclerView.Adapter<CommonOnlineViewHolder> implements View.OnClickListener {
    public static final String TAG = "RoomOnlineListAdapter";

    private LayoutInflater mInflater;

    private List<MemberInfo> mOnline = new ArrayList<>();

    /**
     * Weak so the adapter does not keep the listener alive; null until addOnItemClickListener
     * receives a non-null one.
     */
    private WeakReference<OnlineItemClickListener> weakCallBack;

    public CommonOnlineListAdapter(Context context, List<MemberInfo> online) {
        this.mOnline = online;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public CommonOnlineViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent with attachToRoot false so the parent's layout params apply
        // while RecyclerView attaches it itself; the cast requires the layout's root to be a
        // RelativeLayout.
        RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.common_top_box_online_list_item, viewGroup,
                false);
        CommonOnlineViewHolder holder = new CommonOnlineViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonOnlineViewHolder viewHolder, int i) {
        // A reused holder is rebound with the new member, listener and avatar URI every time.
        MemberInfo nowItem = mOnline.get(i);
        viewHolder.setOnline(nowItem);
        viewHolder.contentView.setOnClickListener(this);
        viewHolder.head.setImageURI(Uri.parse(nowItem.getAvatar()));
    }

    @Override
    public int getItemCount() {
        return this.mOnline.size();
    }

    public void addOnItemClickListener(OnlineItemClickListener listener) {
        if (listener == null) {
            if (weakCallBack != null) {
                weakCallBack.clear();
                weakCallBack = null;
            }
        } else {
            weakCallBack = new WeakReference<>(listener);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on views without a MemberInfo tag, or made while no live listener is registered,
        // are ignored.
        if (null != v.getTag() && v.getTag() instanceof MemberInfo) {
            MemberInfo online = (MemberInfo) v.getTag();
            if (weakCallBack != null && weakCallBack.get() != null) {
                weakCallBack.get().onShowUserWindow(online.getUid());
            }
        }
    }
}
