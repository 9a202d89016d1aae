/*
 * Shows a bitmap under a centred crop frame of the chosen aspect ratio, with the area outside the
 * frame dimmed. imageMatrix maps bitmap pixels to view coordinates. resetMatrix fits the image to
 * just cover the frame, and each drag or pinch adjusts the matrix, then applyMatrix shifts it back
 * so the image still covers the frame. getCroppedImage inverts the matrix to map the frame back
 * onto bitmap pixels. setImageFileUri decodes with power-of-two subsampling and optional rotation
 * before display.
 */
package com.privavio.app.supports.crop.imagecropzoom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪视图：视图中央是按setAspectRatio比例取的最大裁剪框，框外压暗。
 * 图片至少铺满裁剪框，可以单指拖动、双指缩放，但始终覆盖整个裁剪框；
 * getCroppedImage返回框内对应的原图区域。
 */
public class ImageCropView extends ImageView {

    /** 载入图片的最长边上限，超过时按2的幂缩小采样 */
    private static final int MAX_BITMAP_SIZE = 2048;
    /** 相对铺满裁剪框时的最大放大倍数 */
    private static final float MAX_ZOOM = 4f;

    /**
     * Kept alongside the ImageView drawable so that cropping can read pixels and sizes.
     */
    private Bitmap bitmap;
    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    /**
     * Scratch rectangle holding the image bounds in view coordinates, reused by applyMatrix.
     */
    private final RectF imageRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Scale at which the image just covers the frame; pinch zoom stays within [minScale, minScale
     * * MAX_ZOOM].
     */
    private float minScale = 1f;
    private boolean changingScale = false;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public ImageCropView(Context context) {
        super(context);
        init(context);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        // Translucent black for the area outside the frame.
        dimPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // A frame stroke one density-independent pixel wide.
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                changingScale = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                // With minScale 0.5, current scale 1 and factor 3, the target 3 is clamped to 2,
                // and the matrix is scaled by 2 about the focus.
                float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, current * detector.getScaleFactor()));
                imageMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                changingScale = false;
            }
        });
    }

    /**
     * 裁剪框的宽高比，例如1:1为正方形。
     */
    public void setAspectRatio(int aspectX, int aspectY) {
        // The frame is rebuilt before the matrix because resetMatrix fits the image to the new
        // frame.
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        updateCropRect();
        resetMatrix();
    }

    /**
     * 载入本地图片文件。
     *
     * @param rotation 顺时针旋转的角度，0为原样
     */
    public void setImageFileUri(String path, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sample = 1;
        // A 5000 x 3000 image gives 5000 > 2048 and 2500 > 2048, then 1250, so sample becomes 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_BITMAP_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = decodeFile(path, options);
        // Multiples of 360 skip the extra bitmap copy; filtering smooths the rotated pixels.
        if (decoded != null && rotation % 360 != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(rotation);
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
        }
        // A failed decode passes null, which clears the image and leaves the matrix at identity.
        setImageBitmap(decoded);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // try-with-resources closes the stream on every path; an I/O failure yields null.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // Each new bitmap is refitted to the frame, dropping any earlier zoom or pan.
        resetMatrix();
    }

    /**
     * 当前载入的原图。
     */
    public Bitmap getViewBitmap() {
        return bitmap;
    }

    /**
     * 双指缩放进行中。
     */
    public boolean isChangingScale() {
        return changingScale;
    }

    /**
     * 裁出框内的原图区域。
     *
     * @param outputWidth 结果的宽度(按比例缩放)，0为保持原图像素
     */
    public Bitmap getCroppedImage(int outputWidth) {
        // Nothing can be cropped before a bitmap is loaded and the view has a content area.
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps frame coordinates back into bitmap pixels.
        if (!imageMatrix.invert(inverse)) {
            return null;
        }
        RectF src = new RectF(cropRect);
        inverse.mapRect(src);
        // Rounding can step just past the bitmap, so the edges are clamped to its bounds.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int right = Math.min(bitmap.getWidth(), Math.round(src.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        if (outputWidth > 0 && outputWidth != cropped.getWidth()) {
            // The aspect ratio is kept, so a 600 x 400 crop with width 300 becomes 300 x 200.
            int outputHeight = Math.round(outputWidth * (float) cropped.getHeight() / cropped.getWidth());
            cropped = Bitmap.createScaledBitmap(cropped, outputWidth, outputHeight, true);
        }
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame and fit depend on the view size, so both are rebuilt on every resize.
        updateCropRect();
        resetMatrix();
    }

    /**
     * 在内容区内居中放置最大的aspectX:aspectY矩形。
     */
    private void updateCropRect() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when padding uses up the view, the frame is empty, which disables
        // drawing and cropping.
        if (width <= 0 || height <= 0) {
            cropRect.setEmpty();
            return;
        }
        float frameW = width;
        // Width-limited first, e.g. 1080 wide at 4:3 gives 810 high; if that exceeds the height,
        // the height limits and the width is recomputed.
        float frameH = width * aspectY / aspectX;
        if (frameH > height) {
            frameH = height;
            frameW = height * aspectX / aspectY;
        }
        float left = getPaddingLeft() + (width - frameW) / 2;
        float top = getPaddingTop() + (height - frameH) / 2;
        cropRect.set(left, top, left + frameW, top + frameH);
    }

    /**
     * 图片缩放到刚好铺满裁剪框，并与裁剪框居中对齐。
     */
    private void resetMatrix() {
        imageMatrix.reset();
        if (bitmap == null || cropRect.isEmpty()) {
            setImageMatrix(imageMatrix);
            return;
        }
        // The larger ratio makes both sides cover the frame: a 1000 x 1000 frame and a 2000 x 1000
        // bitmap give 1.0, and the width overhangs.
        minScale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        imageMatrix.postScale(minScale, minScale);
        // Shifts the scaled image so its centre sits on the frame's centre.
        imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * minScale / 2,
                cropRect.centerY() - bitmap.getHeight() * minScale / 2);
        applyMatrix();
    }

    private float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // The matrix holds only uniform scaling and translation, so MSCALE_X is the scale.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 把图片挪回到覆盖整个裁剪框的位置，再显示。
     */
    private void applyMatrix() {
        if (bitmap != null) {
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(imageRect);
            float dx = 0, dy = 0;
            // The scale never drops below minScale, so the image is at least as large as the frame
            // and only one side per axis can show a gap.
            if (imageRect.left > cropRect.left) {
                dx = cropRect.left - imageRect.left;
            } else if (imageRect.right < cropRect.right) {
                dx = cropRect.right - imageRect.right;
            }
            if (imageRect.top > cropRect.top) {
                dy = cropRect.top - imageRect.top;
            } else if (imageRect.bottom < cropRect.bottom) {
                dy = cropRect.bottom - imageRect.bottom;
            }
            imageMatrix.postTranslate(dx, dy);
        }
        // Runs even without a bitmap, so resetMatrix can push the identity matrix.
        setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The scale detector sees every event first, so it can track pinches that start
        // mid-gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一个手指后，从留下的手指位置继续拖动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Single-finger moves pan, and only while no pinch is in progress.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                // The last point is updated on every move, so the first pan after a pinch starts
                // from the current finger position.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        // The top and bottom strips span the full width, and the side strips fill only the band
        // between them, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }
}
