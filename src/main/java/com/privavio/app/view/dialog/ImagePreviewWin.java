/*
 * Full-screen dialog that shows one image from a Uri and closes when the image is tapped.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.huobao.zhangying.R;
import com.privavio.app.view.custom.FrescoImageView;

public class ImagePreviewWin extends Dialog implements View.OnClickListener{

    private FrescoImageView imageView;

    public ImagePreviewWin(Context context){
        super(context, R.style.scaleDialog);
        init();
    }

    private void init() {
        setContentView(R.layout.image_preview_win);
        imageView = (FrescoImageView) findViewById(R.id.image_preview_view);
        imageView.setOnClickListener(this);
    }

    /**
     * Loads the image before the dialog is shown; call this rather than the plain show.
     */
    public void show(Uri uri) {
        imageView.setImageURI(uri);
        super.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.image_preview_view:
                dismiss();
                break;
        }

    }
}
