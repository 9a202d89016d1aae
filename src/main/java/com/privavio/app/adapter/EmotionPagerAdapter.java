/*
 * Pages the emoji panel so that each page is a fresh 8-column GridView over one list of
 * EmotionIcon cells. A page's grid is added to the ViewPager when the page is instantiated and
 * removed when it is destroyed. One click listener serves every page and forwards the tapped icon
 * to the input callback.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privavio.app.emotion.EmotionIcon;

import java.util.List;

/**
 * 表情面板分页：每页一个 8 列的表情网格（EmotionGridAdapter），点中的表情交给回调。
 */
public class EmotionPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    private List<List<EmotionIcon>> pages;
    private OnEmotionInputCallBack mCallBack;

    public EmotionPagerAdapter(Context context, List<List<EmotionIcon>> pages, OnEmotionInputCallBack callBack) {
        this.mContext = context;
        this.pages = pages;
        this.mCallBack = callBack;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the GridView itself, so identity is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(8);
        gridView.setGravity(Gravity.CENTER);
        // A transparent selector hides the default highlight on a tapped cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(new EmotionGridAdapter(mContext, pages.get(position)));
        // The icon is read from the tapped cell, not from its position, so one listener can serve
        // every page.
        gridView.setOnItemClickListener(this);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A removed page is not cached; if it comes back, instantiateItem builds it again.
        container.removeView((View) object);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each cell carries its EmotionIcon as the tag.
        if (mCallBack != null && view.getTag() instanceof EmotionIcon) {
            // Runs only with a non-null callback and an EmotionIcon tag; any other click does
            // nothing.
            mCallBack.onEmotionInput((EmotionIcon) view.getTag());
        }
    }

    //表情输入回调
    public interface OnEmotionInputCallBack {
        /**
         * Receives whatever icon the cell carries, so the receiver checks isEmpty() and isDEl()
         * itself.
         */
        void onEmotionInput(EmotionIcon emotion);
    }
}
