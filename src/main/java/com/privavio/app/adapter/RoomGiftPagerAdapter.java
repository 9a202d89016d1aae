/*
 * Lays out pages of gifts in a pager with one grid per page, and turns a tap on any grid cell into
 * one gift selection shared by every page that is currently built. Each page's grid adapter stays
 * in a list while the page exists, so a selection can be pushed to all of them through
 * refreshState after the callback is told which gift was picked. instantiateItem creates pages and
 * registers their adapters, destroyItem removes them again, and clearAdapter drops the callback
 * and all registered adapters when the host is finished.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.RoomGiftViewHolder;
import com.privavio.app.model.gift.Gift;

import java.util.ArrayList;
import java.util.List;

public class RoomGiftPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener{

    private Context mContext;
    /**
     * Outer list holds pages, inner list the gifts of one page; the constructor replaces this
     * default with the caller's list, so getCount follows that list's size.
     */
    private List<List<Gift>> pages = new ArrayList<>();
    /**
     * Grid adapters of the pages that currently exist, kept in step by instantiateItem and
     * destroyItem so onItemClick can reach each one.
     */
    private List<RoomGiftGridAdapter> adapters = new ArrayList<>();
    private LayoutInflater mInflater;

    private OnGiftItemSelectedCallBack mCallBack;


    public RoomGiftPagerAdapter(Context context, List<List<Gift>> pages, OnGiftItemSelectedCallBack callBack) {
        this.mContext = context;
        this.pages = pages;
        this.mInflater = LayoutInflater.from(context);
        this.mCallBack = callBack;
    }



    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough here.
        return (view == o);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout pageView = (RelativeLayout) mInflater.inflate(R.layout.main_room_window_gift_grid_view, null);
        GridView gridView = (GridView) pageView.findViewById(R.id.main_room_window_gift_grid_view);
        gridView.setOnItemClickListener(this);
        gridView.setGravity(Gravity.CENTER);
        RoomGiftGridAdapter adapter = new RoomGiftGridAdapter(mContext, pages.get(position));
        // Registered so that a selection made on another page also refreshes this grid.
        adapters.add(adapter);
        gridView.setAdapter(adapter);
        container.addView(pageView);
        return pageView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only cells tagged with a RoomGiftViewHolder carry a gift; taps on anything else are
        // ignored.
        if (view.getTag() != null && view.getTag() instanceof RoomGiftViewHolder) {
            RoomGiftViewHolder holder = (RoomGiftViewHolder) view.getTag();
            Gift gift = holder.getGift();
            if(mCallBack != null) {
                mCallBack.onGiftItemSelected(gift);
            }
            // Every registered page is refreshed, not just the tapped one, so a selection on one
            // page updates what the other grids show.
            for(RoomGiftGridAdapter adapter : adapters) {
                adapter.refreshState(gift);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        // drop the adapter belonging to this page; list order does not follow page positions
        GridView gridView = (GridView) ((View) object).findViewById(R.id.main_room_window_gift_grid_view);
        adapters.remove(gridView.getAdapter());
    }


    public void clearAdapter() {
        // Pages built after this call register their adapters again, but taps no longer reach any
        // callback.
        mCallBack = null;
        if(adapters != null) {
            adapters.clear();
        }
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    //礼物选择回调
    public interface OnGiftItemSelectedCallBack {
        void onGiftItemSelected(Gift gift);
    }
}
