/*
 * Feeds an endlessly repeating banner carousel. It reports Integer.MAX_VALUE items and maps each
 * position onto the backing list with modulo. Each view loads its entry's image and, on load,
 * sizes the shared banner container passed to the constructor. Tapping an image opens
 * Act_Ketang_detail with the entry's link id as the "id" extra, which that screen prefers over its
 * other extras.
 */
package com.privavio.app.view.activitys.ketang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huobao.zhangying.R;
import com.privavio.app.base.utils.ScreenUtil;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.view.activitys.ketang.Act_Ketang_detail;
import com.privavio.app.view.activitys.ketang.entity.KetangList;

import java.util.List;

/**
 * 课堂轮播图
 */
public class ImageAdapter_Ketang extends BaseAdapter {

    /**
     * The list must hold at least one entry, because each lookup takes position % list.size().
     */
    private List<KetangList> list;

    private Context context;
    private LayoutInflater inflater;
    /**
     * The banner container, resized each time any image finishes loading.
     */
    private RelativeLayout layout;

    public ImageAdapter_Ketang(Context context, List<KetangList> list, RelativeLayout layout) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.layout = layout;
        this.list = list;

    }

    @Override
    public int getCount() {
        // An effectively endless count, so the carousel can keep scrolling one way.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Wraps around the list, e.g. with 3 banners, position 7 maps to 7 % 3 = 1.
        return list.get(position % list.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        // Inflates only when there is no recycled view to reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.image_item, null);
        }
        ImageView imgView = (ImageView) view
                .findViewById(R.id.imgView);
        KetangList entity = list.get(position % list.size());
        ImageUtils.loadimg(imgView, entity.getSpic(), new ImageUtils.OnImageLoadListener() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                int discreenWidth = ScreenUtil.getInstant().getDisWidth(context);

                int disWidth = discreenWidth;
                int disHeight = disWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                // The container, whose parent must be a LinearLayout, is set to the full screen
                // width with a height of 0.6 of it, e.g. 1080 gives 648, whatever the image's
                // size.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout.getLayoutParams();
                layoutParams.width =(int) KKYApp.screenWidth;
                layoutParams.height = (int)(KKYApp.screenWidth*0.6);
                layout.setLayoutParams(layoutParams);
            }
        });
        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                L.e("positon<<<<<<<<<<<<<<<<" + position);
                // Looks the entry up again from the final position captured when the view was
                // bound.
                KetangList entity = list.get(position % list.size());
                // Banners without a link id do not navigate.
                if (entity == null || TextUtils.isEmpty(entity.getLink_id())) {
                    return;
                }
                Intent intent = new Intent(context, Act_Ketang_detail.class);
                intent.putExtra("id", entity.getLink_id());
                L.e("banner.getLink_id()<<<<<<<<<<<" + entity.getLink_id());
                context.startActivity(intent);
            }
        });

        return view;
    }
}
