/*
 * Shows the photos chosen for a post as a grid; each cell is a centre-cropped image that Glide
 * loads from the item's file path.
 */
package com.privavio.app.view.activitys.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huobao.zhangying.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 发帖页已选照片的网格
 */
public class PhotoGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy. Changes the caller makes appear after
     * notifyDataSetChanged, and getCount follows its size.
     */
    private ArrayList<CustomGallery> list;

    public PhotoGridAdapter(Context context, ArrayList<CustomGallery> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image_item, parent, false);
        }
        // The image view is looked up on each bind because no holder is cached.
        ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
        Glide.with(mContext).load(new File(list.get(position).getSdcardPath())).centerCrop().into(imgView);
        return convertView;
    }
}
