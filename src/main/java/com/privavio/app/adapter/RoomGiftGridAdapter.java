/*
 * Lays out gifts as grid cells showing icon, price, experience text and, for combo gifts, a check
 * icon showing selection. The price uses one inline diamond span shared by all holders.
 * refreshState toggles the tapped gift and clears every gift with another id, then redraws.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.RoomGiftViewHolder;
import com.privavio.app.model.gift.Gift;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;

public class RoomGiftGridAdapter extends android.widget.BaseAdapter {

	public static final String TAG = "RoomGiftGridAdapter";

    /**
     * The constructor's argument replaces this initial empty list.
     */
    private List<Gift> pager=new ArrayList<Gift>();
    private LayoutInflater mInflater;
	/**
	 * Built once in the constructor from a 12dp diamond bitmap and handed to every holder.
	 */
	private VerticalImageSpan priceIconSpan;
    private String expStr="";

    public RoomGiftGridAdapter(Context context, List<Gift> pager) {
        this.pager = pager;
        this.mInflater = LayoutInflater.from(context);
        this.expStr = context.getString(R.string.gift_exp_title);
        int size = KKYUtil.dip2px(context,12);
        priceIconSpan = new VerticalImageSpan(context,KKYUtil.getBitmapByDrawable(context,R.mipmap.diamond_icon,size,size));
    }

    @Override
    public int getCount() {
        return pager.size();
    }

    @Override
    public Object getItem(int position) {
        return pager.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        Gift gift = pager.get(position);
        RoomGiftViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.main_room_window_gift_grid_item_view, null);
            holder = new RoomGiftViewHolder(view,priceIconSpan);
            view.setTag(holder);
        } else {
            holder = (RoomGiftViewHolder) view.getTag();
        }
		holder.setGift(gift);
        holder.icon.setImageURI(Uri.parse(gift.getIcon()));
        // Only combo "1" gifts show the check icon. Others use INVISIBLE, which keeps the icon's
        // space in the cell.
        if ("1".equals(gift.getCombo())) {
            if (gift.isSelected()) {
				holder.checkIcon.setImageResource(R.mipmap.gift_item_selected_icon);
            } else {
				holder.checkIcon.setImageResource(R.mipmap.gift_item_normal_icon);
            }
            if (holder.checkIcon.getVisibility() != View.VISIBLE) holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            if (holder.checkIcon.getVisibility() == View.VISIBLE) holder.checkIcon.setVisibility(View.INVISIBLE);
        }
		holder.updatePrice(gift.getPrice());
		// An exp of 10 shows "+10" followed by the experience label.
		holder.description.setText("+"+gift.getExp()+expStr);
        return view;
    }

	/**
	 * Matches gifts by id. If A is selected and B is tapped, B becomes selected and A is cleared;
	 * tapping B again deselects it.
	 */
	public void refreshState(Gift gift) {
		boolean isRefresh = false;
		for (Gift g : pager) {
			if (gift.getId().equals(g.getId())) {
				if (!g.isSelected()) {
					g.setSelected(true);
				} else {
					g.setSelected(false);
				}
				isRefresh = true;
			}
			if (!gift.getId().equals(g.getId()) && g.isSelected()) {
				g.setSelected(false);
				isRefresh = true;
			}
		}
		// Redraws only if some flag changed, which happens whenever the tapped id is in the list
		// or another gift was selected.
		if (isRefresh) {
			notifyDataSetChanged();
		}
	}

}
