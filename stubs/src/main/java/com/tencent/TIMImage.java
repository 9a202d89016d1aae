// Stand-in for Tencent IM SDK (TIM): one size of an image element. The stand-in stores no copies, so
// each size is the image file itself, and its url is the file's path.
package com.tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TIMImage {
    private final TIMImageType type;
    private final String path;
    private final String uuid;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String path, String uuid, long width, long height) {
        this.type = type;
        this.path = path;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        // This returns the local file path, where the SDK returns a download URL on its server.
        return path;
    }

    public String getUuid() {
        return uuid;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /** 取图片数据 */
    public void getImage(TIMValueCallBack<byte[]> cb) {
        read(path, cb);
    }

    /** 读出文件，回调在主线程 */
    static void read(String path, final TIMValueCallBack<byte[]> cb) {
        byte[] data = null;
        String error = null;
        // The file is read on the calling thread and only the callback is posted, whereas the SDK
        // downloads the image in the background.
        try {
            File f = new File(path);
            data = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            try {
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    if (r < 0)
                        break;
                    n += r;
                }
            } finally {
                in.close();
            }
        } catch (IOException | NullPointerException e) {
            error = "cannot read " + path + ": " + e;
        }
        final byte[] result = data;
        final String desc = error;
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (desc == null)
                    cb.onSuccess(result);
                else
                    cb.onError(ERR_FILE, desc);
            }
        });
    }

    static final int ERR_FILE = 6009;
}
