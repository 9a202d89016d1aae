/*
 * A bottom menu that offers the gallery or the camera. Tapping either option starts PicturePreview
 * for a result, with an ACTION extra naming the choice. Every tap, including cancel and the
 * background, dismisses the menu.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huobao.zhangying.R;
import com.privavio.app.view.PicturePreview;

/**
 * 照片预览选项
 */
public class PhotoOptionMenus extends Dialog implements View.OnClickListener {

    public static final String TAG = "PhotoOptionMenus";

    public final static String CAMERA        = "camera";
    public final static String GALLERY       = "gallery";

    public PhotoOptionMenus(Context context) {
        super(context, R.style.menusDialog);
        init();
    }

    private void init() {
        setContentView(R.layout.photo_option_menus);
        // The root view is wired too, so a tap outside the option buttons reaches the default
        // branch and just dismisses.
        findViewById(R.id.root_view).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.open_gallery).setOnClickListener(this);
        findViewById(R.id.open_camera).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_gallery://gallery
                onAction(GALLERY);
                break;
            case R.id.open_camera:
                onAction(CAMERA);
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * The result comes back to the owner activity with request code 1. This relies on an owner
     * activity being set before a choice is tapped.
     */
    private void onAction(String action) {
        Intent photo = new Intent(getContext(), PicturePreview.class);
        photo.putExtra("ACTION", action);
        getOwnerActivity().startActivityForResult(photo, 1);
    }

}
