/*
 * Shows a local image whose file path arrives as the "path" extra, with a checkbox labelled with
 * the file's size. Send returns the path and the checkbox state as an OK result; cancel or tapping
 * the image backs out without a result.
 */
package com.privavio.app.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.huobao.zhangying.R;
import com.privavio.app.view.custom.FrescoImageView;

import java.io.File;

public class UIImagePreview extends Activity implements View.OnClickListener {
    private String path;
    private FrescoImageView imageView;
    private CheckBox isOri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_image_preview);
        path = getIntent().getStringExtra("path");
        isOri = (CheckBox) findViewById(R.id.isOri);
        imageView = (FrescoImageView) findViewById(R.id.preview_image);
        imageView.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        showImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.preview_image:
                onBackPressed();
                break;
            case R.id.send:
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("isOri", isOri.isChecked());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void showImage() {
        // An empty path skips loading and leaves the screen open with no image; a missing or
        // zero-length file closes it at once.
        if (!path.equals("")) {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                isOri.setText(getString(R.string.ui_photo_ori) + "(" + getFileSize(file.length()) + ")");
                imageView.setImageURI(Uri.parse("file:///" + path));
            } else {
                finish();
            }
        }
    }

    /**
     * Formats in whole units with integer division: 900 gives "900B", 1536 gives "1K", and 3145729
     * gives "3M".
     */
    private String getFileSize(long size) {
        StringBuilder strSize = new StringBuilder();
        if (size < 1024) {
            strSize.append(size).append("B");
        }else if (size < 1024 * 1024) {
            strSize.append(size / 1024).append("K");
        }else {
            strSize.append(size / 1024 / 1024).append("M");
        }
        return strSize.toString();
    }
}
