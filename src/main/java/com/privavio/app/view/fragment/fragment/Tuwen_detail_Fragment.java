/*
 * Shows a product's detail images in a GridView, from a list passed in through the arguments
 * bundle. The inner adapter loads each image and, once it arrives, sizes its view to half the
 * screen width while keeping the image's aspect ratio. Filling the adapter is posted to a Handler,
 * so it runs after the view is returned and then calls showContentView. scrollView is public so
 * the host can reach it.
 */
package com.privavio.app.view.fragment.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.fragment.AbFragment;
import com.huobao.zhangying.R;
import com.privavio.app.base.utils.ScreenUtil;
import com.privavio.app.snapscrollview.McoyScrollView;
import com.privavio.app.utils.ImageUtils;
import com.privavio.app.view.activitys.store.entity.Detail_images;

import java.io.Serializable;
import java.util.List;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

/**
 * 商品详情图文介绍
 */

public class Tuwen_detail_Fragment extends AbFragment {

    /**
     * Used only to defer the adapter fill until after onCreateContentView has returned.
     */
    private Handler handler = new Handler();
    private GridView gridView;
    private List<Detail_images> images;
    private Adapter adapter;
    public McoyScrollView scrollView;

    /**
     * The list is cast to Serializable, so a List type that does not implement it fails with a
     * ClassCastException at the cast.
     */
    public static Tuwen_detail_Fragment getInstant(List<Detail_images> images) {
        Tuwen_detail_Fragment instance = new Tuwen_detail_Fragment();
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) images);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_gridview, container, false);
        // Unchecked cast back to the list type that getInstant stored under "data".
        images = (List<Detail_images>) getArguments().getSerializable("data");
        gridView = (GridView) view.findViewById(R.id.gridview);
        scrollView = (McoyScrollView) view.findViewById(R.id.scrollview);
        adapter = new Adapter(getActivity());
        gridView.setAdapter(adapter);
        // The view exists before the images are added and showContentView switches to the content.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.addAll(images);
                showContentView();
            }
        });
        return view;
    }

    private class Adapter extends QuickAdapter<Detail_images> {
        public Adapter(Context context) {
            super(context, R.layout.image_item);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, Detail_images image) {
            final ImageView imageView = helper.getView(R.id.imgView);
            ImageUtils.loadimg(imageView, image.image_url, new ImageUtils.OnImageLoadListener() {
                @Override
                public void onLoadSuccess(Drawable drawable) {
                    // Example: a 1080 px screen gives newWidth 540, and an 800×1200 image gives a
                    // height of 1200*540/800 = 810. The multiply comes before the divide so
                    // integer division loses little.
                    int newWidth = ScreenUtil.getInstant().getDisWidth(context) / 2;
                    int newHight = drawable.getIntrinsicHeight() * newWidth / drawable.getIntrinsicWidth();
                    // The cast needs imgView's parent in image_item to be a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    params.width = newWidth;
                    params.height = newHight;
                    imageView.setLayoutParams(params);
                }
            });
        }
    }
}
