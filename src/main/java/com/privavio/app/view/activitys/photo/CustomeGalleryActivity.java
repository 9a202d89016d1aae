/*
 * Lets the user pick several photos from the device media store, shown in a grid. onCreate sizes
 * the adapter to the remaining quota and queries the store on a worker thread; the list comes back
 * as a LOAD_IMAGES message, and handleMsg passes it to the adapter. Taps toggle selection in the
 * adapter. Done finishes with RESULT_OK and Cancel with RESULT_CANCELED, and neither attaches
 * data, so the caller reads the picks from the adapter's static mSelectedImage.
 */
package com.privavio.app.view.activitys.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.huobao.zhangying.R;
import com.privavio.app.view.UIBase;

import java.util.ArrayList;

/**
 * 多选相册：列出媒体库里的图片（新的在前），选好后以 RESULT_OK 返回，
 * 选中的路径在 CustomeGalleryAdapter.mSelectedImage
 */
public class CustomeGalleryActivity extends UIBase implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String EXTRA_SELECTED_NUM = "selected_num";
    /** 一次发帖最多的照片数 */
    public static final int MAX_NUM = 6;
    private static final int LOAD_IMAGES = 1;

    private CustomeGalleryAdapter adapter;

    /**
     * @param selectedNum 已经选好的照片数，本次最多再选 MAX_NUM - selectedNum 张
     */
    public static void actionStartForResult(Activity activity, int requestCode, int selectedNum) {
        Intent intent = new Intent(activity, CustomeGalleryActivity.class);
        intent.putExtra(EXTRA_SELECTED_NUM, selectedNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_gallery);
        // A missing extra counts as zero, which gives the full quota of MAX_NUM.
        int selectedNum = getIntent().getIntExtra(EXTRA_SELECTED_NUM, 0);
        adapter = new CustomeGalleryAdapter(this, MAX_NUM - selectedNum);
        GridView gridView = (GridView) findViewById(R.id.gallery_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.gallery_done).setOnClickListener(this);
        findViewById(R.id.gallery_cancel).setOnClickListener(this);
        // 在子线程查询媒体库，结果交给 handler
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the main thread so a large media store does not block the UI;
                // only the message crosses back.
                Message msg = handler.obtainMessage(LOAD_IMAGES);
                msg.obj = queryImages();
                handler.sendMessage(msg);
            }
        }).start();
    }

    private ArrayList<CustomGallery> queryImages() {
        ArrayList<CustomGallery> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the file path column is fetched, and rows come newest first by date added. A
            // null cursor yields an empty list.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CustomGallery item = new CustomGallery();
                    // Index 0 is the DATA column, the only column in the projection.
                    item.sdcardPath = cursor.getString(0);
                    list.add(item);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMsg(Message msg) {
        if (msg.what == LOAD_IMAGES) {
            adapter.addAll((ArrayList<CustomGallery>) msg.obj);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.changeSelection(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_done:
                // No result data is attached; the selection is in
                // CustomeGalleryAdapter.mSelectedImage.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.gallery_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
