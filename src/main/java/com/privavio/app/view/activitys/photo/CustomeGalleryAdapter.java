/*
 * Backs the picker grid: each cell shows a photo loaded from its file by Glide and a check box
 * that mirrors the item's selected flag. changeSelection keeps two records in step: the isSeleted
 * flag on each CustomGallery and the static, tap-ordered path list mSelectedImage. The constructor
 * resets that list to null, so each new picker starts with nothing selected.
 */
package com.privavio.app.view.activitys.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.huobao.zhangying.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片网格，点一张图选中或取消；选中的路径按点选的顺序放在 mSelectedImage（未选时为 null）
 */
public class CustomeGalleryAdapter extends BaseAdapter {
    /**
     * It is static so it outlives the picker and the caller can read it after the activity
     * finishes. This class sets it back to null rather than leaving it empty.
     */
    public static ArrayList<String> mSelectedImage;

    private Context mContext;
    private LayoutInflater inflater;
    private List<CustomGallery> data = new ArrayList<>();
    private int maxNum;

    /**
     * 每次打开相册重新选图
     *
     * @param maxNum 最多可选张数
     */
    public CustomeGalleryAdapter(Context context, int maxNum) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.maxNum = maxNum;
        mSelectedImage = null;
    }

    /**
     * Replaces the whole data set rather than appending to it, then redraws.
     */
    public void addAll(List<CustomGallery> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 切换一张图的选中状态，超过可选张数时不选
     */
    public void changeSelection(int position) {
        CustomGallery item = data.get(position);
        // Unselecting removes the path by value and drops the list back to null once it is empty.
        if (item.isSeleted) {
            item.isSeleted = false;
            mSelectedImage.remove(item.sdcardPath);
            if (mSelectedImage.isEmpty()) {
                mSelectedImage = null;
            }
        } else {
            // The cap is checked before adding. With maxNum 4 and four paths held, a fifth tap
            // only shows the toast and changes nothing.
            if (mSelectedImage != null && mSelectedImage.size() >= maxNum) {
                Toast.makeText(mContext, "最多选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mSelectedImage == null) {
                mSelectedImage = new ArrayList<>();
            }
            item.isSeleted = true;
            mSelectedImage.add(item.sdcardPath);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Cells are recycled through the ViewHolder tag, so every bind must set both the image and
        // the check state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_custome_gallery, parent, false);
            holder = new ViewHolder();
            holder.imgView = (ImageView) convertView.findViewById(R.id.gallery_item_img);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.gallery_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomGallery item = data.get(position);
        Glide.with(mContext).load(new File(item.sdcardPath)).centerCrop().into(holder.imgView);
        holder.checkBox.setChecked(item.isSeleted);
        return convertView;
    }

    private static class ViewHolder {
        ImageView imgView;
        CheckBox checkBox;
    }
}
