// Stand-in for Tencent IM SDK (TIM): image element, made from a local image file.
package com.tencent;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private String path;
    /** 0 原图，1 压缩图 */
    private int level = 1;
    private List<TIMImage> images;
    private String format;

    public void setPath(String path) {
        this.path = path;
        images = null;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** 缩略图与原图，大小取自图片文件 */
    public List<TIMImage> getImageList() {
        if (images == null) {
            images = new ArrayList<>();
            if (path != null) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, o);
                format = o.outMimeType;
                long w = Math.max(0, o.outWidth);
                long h = Math.max(0, o.outHeight);
                String uuid = UUID.randomUUID().toString();
                // Both entries point to the same file with the same size, where the SDK's
                // thumbnail is a smaller copy; the SDK also lists a Large size.
                images.add(new TIMImage(TIMImageType.Thumb, path, uuid + "_thumb", w, h));
                images.add(new TIMImage(TIMImageType.Original, path, uuid, w, h));
            }
        }
        return images;
    }

    /** 图片的 MIME 类型 */
    public String getImageFormat() {
        getImageList();
        return format;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
