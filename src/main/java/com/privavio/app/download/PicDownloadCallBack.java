/*
 * Downloads an image over OkHttp and stores it as PIC_CACHE/<id>.jpg, re-encoded as JPEG at
 * quality 80. As a Handler, it posts the success to itself, so onDownloadSuccess receives the file
 * Uri on the thread whose Looper it was built on. onErr is called straight from the OkHttp
 * callback thread instead. Both hooks are empty here and do something only when overridden.
 */
package com.privavio.app.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PicDownloadCallBack extends Handler implements Callback {

    /**
     * Private message code that handleMessage maps to onDownloadSuccess; other codes are ignored.
     */
    private static final int DOWNLOAD_SUCCESS = -123456;

    public static final String PIC_CACHE = Environment
            .getExternalStoragePublicDirectory("/").getPath()
            + "/com.privavio.app.kky/image/";
    private File mFile;

    // 文件名
    private String id;

    /**
     * 构造函数
     */
    public PicDownloadCallBack(String id) {
        this.id = id;
        File dir = new File(PIC_CACHE);
        // 目录不存在就创建。
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The target file is fixed here from the constructor id; setId later changes only what
        // getId returns.
        mFile = new File(PIC_CACHE, id + ".jpg");
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.onErr();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.i("", "文件路径：" + mFile.getPath());
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        InputStream istream = null;
        try {
            // 下载的数据流
            istream = response.body().byteStream();
            // 保存文件
            Bitmap bitmap = BitmapFactory.decodeStream(istream);

            fos = new FileOutputStream(mFile);
            bos = new BufferedOutputStream(fos);
            // A stream that cannot be decoded leaves bitmap null, so compress throws and the catch
            // reports onErr instead of success.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            // 将内存中的缓存写入到文件
            bos.flush();

            // The Uri goes through the message queue rather than a direct call, so the success
            // hook runs on the handler's thread.
            Message msg = this.obtainMessage();
            msg.what = DOWNLOAD_SUCCESS;
            msg.obj = Uri.fromFile(mFile);
            this.sendMessage(msg);
        } catch (Exception e) {
            this.onErr();
            e.printStackTrace();
        } finally {// 释放所有流
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                }
            }
            // Closing the buffered stream also closes fos; the extra close below then has nothing
            // left to release.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case DOWNLOAD_SUCCESS:
            this.onDownloadSuccess((Uri) msg.obj);
            break;
        }
    }

    public void onErr() {
    }

    /**
     * @param str 图片路径
     */
    public void onDownloadSuccess(Uri str) {
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
}
