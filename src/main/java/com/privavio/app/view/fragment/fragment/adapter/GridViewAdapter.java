/*
 * Grid adapter that shows each URL in datas as a center-cropped image loaded by Glide, reusing
 * recycled ImageViews.
 */
package com.privavio.app.view.fragment.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;

import java.util.List;

/**
 * 帖子里的图片九宫格：每格一张正方形图片，边长为屏幕宽的三分之一。
 */
public class GridViewAdapter extends CommonBaseAdapter<String> {

    public GridViewAdapter(List<String> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            // The row height is a third of the screen width, truncated; a 1080 px screen gives
            // 360. The width fills the grid column. Only new views get these params, and recycled
            // views keep theirs.
            int size = (int) (KKYApp.screenWidth / 3);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        // Glide replaces any earlier request on a recycled view, and the same default image shows
        // both while loading and on failure.
        Glide.with(context).load(datas.get(position))
                .placeholder(R.drawable.def_min_img)
                .error(R.drawable.def_min_img).into(imageView);
        return imageView;
    }
}
