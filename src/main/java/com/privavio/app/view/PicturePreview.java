/*
 * Lets the user take a photo with a camera app or pick an image from a content chooser, previews
 * it, and returns its Uri to the caller. The "ACTION" extra picks the source in onCreate. For the
 * camera, takePic first inserts an empty MediaStore row and gives its Uri to the camera as the
 * output target. For the gallery, the Uri comes from the chooser's result. onActivityResult fills
 * the shared mFileTempUri and the preview, and the use-photo button sends that Uri back with
 * RESULT_OK. mFileTempUri is saved and restored across recreation so a capture in progress is not
 * lost.
 */
package com.privavio.app.view;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.IFrescoImageView;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

/**
 * 捕获图片界面
 */
public class PicturePreview extends UIBase implements View.OnClickListener{
    /**
     * onActivityResult treats this code as the camera path; any other request code goes down the
     * gallery branch.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 2;

    /**
     * 相机/图库选择标识
     */
    private String action;

    /**
     * 相机回传的图像Uri
     */
    private Uri mFileTempUri = null;

    /**
     * 需要捕获或选择的图片预览
     */
    private IFrescoImageView preview;

    public static final String TAG = "PicturePreview";

    /**
     * 选择器相关回调标识
     */
    public static final int REQUEST_CODE_PICK_GALLERY = 1;

    public static final String FILE_MAME_PR = "kky_pic";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        action = getIntent().getStringExtra("ACTION");
        if(action == null || "".equals(action)){
            finish();
            return;
        }
        setContentView(R.layout.picture_preview);

        findViewById(R.id.use_photo_btn).setOnClickListener(this);
        findViewById(R.id.retake_btn).setOnClickListener(this);
        preview = (IFrescoImageView)findViewById(R.id.preview_view);
        // When the activity is recreated, the saved Uri is only shown again. The camera or gallery
        // is launched only on a fresh start, so a rotation does not open a second capture.
        if(savedInstanceState != null){
            mFileTempUri = savedInstanceState.getParcelable("mFileTempUri");
            if(mFileTempUri != null){
                // KKYUtil.getPath turns the content Uri into a file path, which is then loaded as
                // a file Uri.
                preview.setImageURI(Uri.parse("file://" + KKYUtil.getPath(this, mFileTempUri)));
            }
        }else if("camera".equals(action)){
            takePic();
        }else if("gallery".equals(action)){
            pickImage();
        }else{
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the Uri of the camera's target row, since the activity may be recreated while the
        // camera app is in front.
        outState.putParcelable("mFileTempUri", mFileTempUri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.use_photo_btn:
                Intent intent = new Intent();
                intent.setData(mFileTempUri);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.retake_btn:
                // Retake always opens the camera, even when the screen was opened for the gallery,
                // and replaces mFileTempUri with a newly inserted row.
                takePic();
                break;
        }
    }

    /**
     * 拍照
     */
    @SuppressWarnings("all")
    private void takePic(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        ContentValues values = new ContentValues();
        // The row's title is FILE_MAME_PR followed by the current time in milliseconds.
        values.put(MediaStore.Images.Media.TITLE, FILE_MAME_PR + System.currentTimeMillis());

        try {
            mFileTempUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileTempUri);
            startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
        }
        catch (ActivityNotFoundException e) {
            Log.e(TAG, "Can't take picture", e);
            // With no camera app to handle the intent, the empty row inserted above is deleted and
            // the Uri is cleared.
            if (mFileTempUri != null) {
                getContentResolver().delete(mFileTempUri, null, null);
                mFileTempUri = null;
            }
            Toast.makeText(this, "Can't take picture", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 选择图片
     */
    private void pickImage(){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(i, REQUEST_CODE_PICK_GALLERY);
        }
        catch (ActivityNotFoundException e) {
            // Only a toast is shown; the activity stays open with an empty preview.
            Toast.makeText(this, "No image source available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if(resultCode == RESULT_CANCELED){
            // On cancel, the empty row inserted for the camera is deleted; a gallery pick has no
            // such row to remove.
            if(requestCode == REQUEST_CODE_TAKE_PICTURE && mFileTempUri != null){
                getContentResolver().delete(mFileTempUri, null, null);
            }
            setResult(RESULT_CANCELED);
            finish();
        }else{
            try {
                if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                    if (resultCode == RESULT_OK && mFileTempUri == null) {
                        setResult(RESULT_CANCELED);
                        finish();
                        return;
                    }
                }else{
                    // For the gallery, the image Uri comes from the result data; no data means
                    // nothing was chosen.
                    mFileTempUri = result == null ? null : result.getData();
                    if (mFileTempUri == null) {
                        setResult(RESULT_CANCELED);
                        finish();
                        return;
                    }
                }

                preview.setImageURI(Uri.parse("file://" + KKYUtil.getPath(this, mFileTempUri)));
            }catch (NullPointerException e){
                // A null along this path is sent to the crash report and the preview stays as it
                // was.
                CrashReport.postCatchedException(e);
            }
        }
    }
}
