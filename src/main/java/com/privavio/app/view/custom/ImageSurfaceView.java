/*
 * Plays frames from an asset directory on its own thread. Each frame is decoded, drawn, posted and
 * recycled, with a pause of FRAME_TIME before the next, and the surface is cleared at the end.
 * Starting a new play interrupts the previous thread, and an interrupted run skips the end
 * callback.
 */
package com.privavio.app.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 播放帧动画的透明SurfaceView：play(assets下的目录)按文件名顺序逐帧画出目录里的图片，
 * 画完(或目录为空、画布不可用)后在绘制线程回调OnAnimSurfaceViewPlayListener.onAnimSurfaceViewEnd。
 */
public class ImageSurfaceView extends SurfaceView {

    /** 每帧间隔(毫秒) */
    private static final long FRAME_TIME = 80;

    public interface OnAnimSurfaceViewPlayListener {
        void onAnimSurfaceViewEnd();
    }

    private OnAnimSurfaceViewPlayListener playListener;
    private Thread playThread;

    public ImageSurfaceView(Context context) {
        super(context);
        init();
    }

    public ImageSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Keeping the surface above the window and translucent lets cleared pixels show the views
        // underneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void setSurfaceViewPlayListener(OnAnimSurfaceViewPlayListener listener) {
        this.playListener = listener;
    }

    public void play(final String assetDir) {
        // The old thread is only interrupted, not waited for. It stops at its next interrupt check
        // or during its sleep.
        if (playThread != null && playThread.isAlive()) {
            playThread.interrupt();
        }
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drawFrames(assetDir);
                // This runs on the drawing thread, so any UI work in the listener must be posted
                // to the main thread.
                if (playListener != null && !Thread.currentThread().isInterrupted()) {
                    playListener.onAnimSurfaceViewEnd();
                }
            }
        });
        playThread.start();
    }

    private void drawFrames(String assetDir) {
        String[] frames;
        try {
            frames = getContext().getAssets().list(assetDir);
        } catch (IOException e) {
            return;
        }
        if (frames == null) {
            return;
        }
        // Sorting is plain string order, so "f10" comes before "f2"; frame names need zero
        // padding, such as "f02", to play in number order.
        Arrays.sort(frames);
        SurfaceHolder holder = getHolder();
        Rect dst = new Rect();
        for (String frame : frames) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            Bitmap bitmap;
            try {
                InputStream in = getContext().getAssets().open(assetDir + "/" + frame);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                continue;
            }
            if (bitmap == null) {
                continue;
            }
            Canvas canvas = holder.lockCanvas();
            // A null canvas means the surface is not ready; playback stops, and the listener still
            // fires unless the run was interrupted.
            if (canvas == null) {
                bitmap.recycle();
                return;
            }
            try {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // 按宽度等比缩放，垂直居中
                int w = canvas.getWidth();
                // Uses integer math. A 540x960 frame on a 1080-wide canvas gets height 1920; if
                // the canvas is shorter, top goes negative and the frame is cropped evenly at top
                // and bottom.
                int h = bitmap.getHeight() * w / bitmap.getWidth();
                int top = (canvas.getHeight() - h) / 2;
                dst.set(0, top, w, top + h);
                canvas.drawBitmap(bitmap, null, dst, null);
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
            bitmap.recycle();
            try {
                Thread.sleep(FRAME_TIME);
            } catch (InterruptedException e) {
                // Sleep clears the interrupt flag, so it is set again here; run() then sees it and
                // skips the callback.
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        // Wipes the last frame so nothing stays on screen after a completed run.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
