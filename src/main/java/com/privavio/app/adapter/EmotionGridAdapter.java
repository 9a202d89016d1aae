/*
 * Fills an emoji picker grid with square cells, one per EmotionIcon on the page, sized so eight
 * fit across and three fit down. Delete-key items and emoji items use different layouts, and
 * getView inflates a new view when convertView is null or carries the id checked for the other
 * kind. Each cell carries its EmotionIcon as tag.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.emotion.EmotionIcon;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.utils.KKYUtil;

import java.util.ArrayList;
import java.util.List;

public class EmotionGridAdapter extends android.widget.BaseAdapter {

    public static final String TAG = "EmotionGridAdapter";

    private LayoutInflater mInflater;

    private List<EmotionIcon> pager = new ArrayList<>();

    private int mScreenWidth;
    private AbsListView.LayoutParams mParams;
    private int size;
    private int height;

    public EmotionGridAdapter(Context context, List<EmotionIcon> pager) {
        KKYApp.getInstance();
        mScreenWidth = (int) KKYApp.screenWidth;
        mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        this.pager = pager;
        mInflater = LayoutInflater.from(context);
        // Example: a 1080 px screen at density 3 leaves 990 px, so 123 px per column; 178 dp is
        // 534 px, 178 per row, and the smaller 123 wins.
        int realWidth = mScreenWidth - KKYUtil.dip2px(context, 30);
        // 每排8个表情，共3排，取宽高中较小的尺寸
        size = realWidth / 8;
        height = KKYUtil.dip2px(context, 178);
        if (height / 3 < size) {
            size = height / 3;
        }
        // One params object is shared by every cell, so all cells are the same square.
        mParams.height = size;
        mParams.width = size;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        EmotionIcon item = pager.get(position);
        // A null item returns convertView unchanged.
        if (null != item) {
            // 删除键
            if (item.isDEl()) {
                if (convertView == null || convertView.getId() == R.id.c2c_chat_emotion_grid_item) {
                    convertView = mInflater.inflate(R.layout.c2c_chat_emotion_grid_item_del, null);
                    convertView.setLayoutParams(mParams);
                }

                convertView.setTag(item);
            }
            // 表情
            else {
                if (convertView == null || convertView.getId() == R.id.c2c_chat_emotion_grid_item_del) {
                    convertView = mInflater.inflate(R.layout.c2c_chat_emotion_grid_item_view, null);
                    convertView.setLayoutParams(mParams);
                }
                // Blank slots keep their tag but get empty text set explicitly, so a recycled cell
                // does not keep an old emoji.
                if (item.isEmpty() || item.getEmotion() == null || "".equals(item.getEmotion())) {
                    ((TextView) convertView).setText("");
                    convertView.setTag(item);
                } else {
                    ((TextView) convertView).setText(item.getEmotion());
                    convertView.setTag(item);
                }
            }
        }
        return convertView;
    }

}
