/*
 * Lets the user take a photo or pick one from the gallery, crop it to a square in ImageCropView,
 * and return the result as a file path. The caller passes a source tag code and an ACTION extra
 * naming camera or gallery. onCreate launches that picker once, onActivityResult loads the chosen
 * image into the crop view, and the crop button writes the cropped bitmap to a JPEG file. After
 * the media scanner indexes the file, a sticky CropEvent with the source tag and path is posted on
 * the default EventBus and the activity closes.
 */
package com.privavio.app.view;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.model.event.CropEvent;
import com.privavio.app.supports.crop.imagecropzoom.view.ImageCropView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.utils.permission.PermissionHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;

public class PictureEdit extends UIBase
{
    public static final String TAG = "PictureEdit";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPermissionHelper = new PermissionHelper(this);
        // Restores the camera target URI, which the camera result handler needs if the activity
        // was recreated while the camera app was open.
        if (savedInstanceState != null)
            mFileTempUri = savedInstanceState.getParcelable("fileTempUri");
        // Passed back in the CropEvent so the receiver can tell which screen asked for the crop;
        // -1 means the caller sent none.
        sourceTagCode = getIntent().getIntExtra(SOURCE_TAG_CODE_KEY, -1);
        if (sourceTagCode == -1)
            finish();
        setContentView(R.layout.picture_edit);
        imageCropView = (ImageCropView) findViewById(com.ab.R.id.image);
        // Locks the crop frame to a 1:1 square.
        imageCropView.setAspectRatio(1, 1);

        crop = (Button) findViewById(R.id.crop_btn);
        crop.setOnClickListener(cropListenr);
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        /**
         * If savedinstance state is not null, that means configure has changed.
         */
        if (savedInstanceState == null || !savedInstanceState.getBoolean("restoreState"))
        {
            // The restoreState flag set in onSaveInstanceState marks a recreation, when the picker
            // was already launched and must not open again; removing the ACTION extra also keeps a
            // later onCreate on the same intent from launching it again.
            String action = getIntent().getStringExtra("ACTION");
            if (action != null)
            {
                if (action.equalsIgnoreCase("action-camera"))
                {
                    getIntent().removeExtra("ACTION");
                    takePic();
                }
                if (action.equalsIgnoreCase("action-gallery"))
                {
                    getIntent().removeExtra("ACTION");
                    pickImage();
                }
            }
        }
    }

    /**
     * Refreshed on every resume and also read by the failure path in takePic.
     */
    boolean hasStoragePermission;
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume because the user can revoke the permission while away; a missing
        // grant is requested with code 12.
        hasStoragePermission = mPermissionHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasStoragePermission)
        {
            mPermissionHelper.permissionsCheck(Manifest.permission.WRITE_EXTERNAL_STORAGE, 12);
        }
    }

    /**
     * Handles the crop button; the button stays disabled only while the cropped bitmap is being
     * written.
     */
    private View.OnClickListener cropListenr = new View.OnClickListener()
    {

        @Override
        public void onClick(final View arg0)
        {

            // Disabled at once to block repeated taps. It is enabled again when cropping fails
            // or cannot start yet.
            crop.setEnabled(false);
            // Crops only when the view is not in the middle of a scale gesture; getCroppedImage(0)
            // can run out of memory on large images, which is caught and shown as a toast.
            if (!imageCropView.isChangingScale())
            {
                Bitmap bitmap;
                try
                {
                    bitmap = imageCropView.getCroppedImage(0);
                }
                catch (OutOfMemoryError e)
                {
                    crop.setEnabled(true);
                    Toast.makeText(PictureEdit.this, "Can't crop picture", Toast.LENGTH_LONG).show();
                    return;
                }
                if (bitmap != null)
                {
                    crop.setEnabled(false);
                    bitmapConvertToFile(bitmap);
                }
                else
                {
                    crop.setEnabled(true);
                }
            }
            else
            {
                crop.setEnabled(true);
            }

        }
    };


    /**
     * Inserts an empty MediaStore image row titled TEMP_PHOTO_FILE_NAME and passes its URI as
     * EXTRA_OUTPUT, so the camera writes the photo there; the URI is kept in mFileTempUri for
     * onActivityResult.
     */
    private void takePic()
    {
        if (!mPermissionHelper.checkPermission(Manifest.permission.CAMERA))
        {
            // The camera permission request uses code 13, while the storage request in onResume
            // uses 12.
            mPermissionHelper.permissionsCheck(Manifest.permission.CAMERA, 13);
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, TEMP_PHOTO_FILE_NAME);
        try
        {
            mFileTempUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            takePictureIntent.putExtra("return-data", true);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileTempUri);
            startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
        }
        catch (Exception e)
        {
            // Failures of the insert or the camera launch end here with a toast instead of leaving
            // the screen.
            Log.e(TAG, "Can't take picture", e);
            Toast.makeText(this, "Can't take picture", Toast.LENGTH_LONG).show();
            if (!hasStoragePermission)
            {
                mPermissionHelper.permissionsCheck(Manifest.permission.CAMERA, 13);
            }
        }
    }


    private void pickImage()
    {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try
        {
            startActivityForResult(photoPickerIntent, REQUEST_CODE_PICK_GALLERY);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, "No image source available", Toast.LENGTH_SHORT).show();
        }
    }


    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Marks the bundle so onCreate can tell a recreation from a fresh start.
        outState.putBoolean("restoreState", true);
        outState.putParcelable("fileTempUri", mFileTempUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled camera or gallery result closes the screen, because there is no image to
        // crop.
        if (resultCode == RESULT_CANCELED)
            finish();
        if (requestCode == REQUEST_CODE_TAKE_PICTURE)
        {
            try
            {
                // For the camera, the image is read from the URI created in takePic, turned into a
                // file path by KKYUtil.getPath.
                if (resultCode == RESULT_OK && mFileTempUri != null)
                {
                    imageCropView.setImageFileUri(KKYUtil.getPath(this, mFileTempUri), 0);
                }
            }
            catch (OutOfMemoryError e)
            {
                Toast.makeText(this, "Can't load picture", Toast.LENGTH_LONG).show();
            }

        }
        else
        {
            if (requestCode == REQUEST_CODE_PICK_GALLERY)
            {
                if (resultCode == RESULT_CANCELED)
                {
                }
                else
                {
                    if (resultCode == RESULT_OK)
                    {
                        // Gallery results carry the chosen image's URI in the returned intent's
                        // data.
                        mFileTempUri = intent.getData(); //The uri with the location of the file
                        try
                        {
                            imageCropView.setImageFileUri(KKYUtil.getPath(this, mFileTempUri), 0);
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(this, "Can't load picture", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }


    /**
     * True when the bitmap is at least as wide as width or at least as tall as height; an 800x300
     * bitmap checked against 500x500 passes because 800 >= 500.
     */
    private boolean isPossibleCrop(int width, int height)
    {
        int bitmapWidth = imageCropView.getViewBitmap().getWidth();
        int bitmapHeight = imageCropView.getViewBitmap().getHeight();

        return (bitmapWidth >= width) || (bitmapHeight >= height);
    }


    private ImageCropView imageCropView;
    public static final int REQUEST_CODE_PICK_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.png";
    private File mFileTemp;
    private Uri mFileTempUri = null;
    private Button crop;
    public static final String SOURCE_TAG_CODE_KEY  =   "source_tag_code_key";
    private int sourceTagCode   =   0;

    /**
     * Uses external storage when it is mounted and otherwise the app's internal files directory;
     * the name is fixed, so each crop overwrites the previous file.
     */
    private void createTempFile()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        else
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
    }

    public void bitmapConvertToFile(Bitmap bitmap)
    {
        FileOutputStream fos = null;
        try
        {
            createTempFile();
            fos = new FileOutputStream(mFileTemp);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // Scanning makes the file visible to the media store; the CropEvent is posted only in
            // onScanCompleted, so the receiver gets the path after scanning ends.
            MediaScannerConnection.scanFile(PictureEdit.this, new String[]{mFileTemp.getAbsolutePath()},
                    null, new MediaScannerConnection.MediaScannerConnectionClient()
                    {
                        @Override
                        public void onMediaScannerConnected()
                        {

                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri)
                        {
                            // Sticky, so a subscriber that registers after this activity finishes
                            // still receives the latest CropEvent.
                            EventBus.getDefault().postSticky(new CropEvent(sourceTagCode, path));
                            finish();
                        }
                    });
            // The pixels were already written by compress, so the bitmap is released at once
            // without waiting for the scan.
            bitmap.recycle();
        }
        catch (Exception e)
        {
            // Re-enables the crop button so the user can retry after a write failure.
            e.printStackTrace();
            crop.setEnabled(true);
            Toast.makeText(this, "Can't save picture", Toast.LENGTH_LONG).show();
        }
        finally
        {
            // The stream is flushed and closed whether or not writing failed; errors while closing
            // are ignored.
            try
            {
                if (fos != null)
                {
                    fos.flush();
                    fos.close();
                }
            }
            catch (Exception e)
            {

            }
        }
    }

}
