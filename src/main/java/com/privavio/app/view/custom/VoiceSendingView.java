/*
 * Recording overlay: onDraw paints a rounded dark square and a white dot whose radius follows
 * level. showRecording starts a repeating animator that writes level and redraws. release, which
 * also runs on detach, stops the animator and resets level to 0, so the dot returns to its
 * smallest size.
 */
package com.privavio.app.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按住说话时盖在聊天页上的录音提示：半透明圆角底板上一个随时间起伏的圆点。
 * showRecording开始起伏，release停止。
 */
public class VoiceSendingView extends View {

    private final Paint boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF board = new RectF();
    private ValueAnimator levelAnim;
    private float level = 0;

    public VoiceSendingView(Context context) {
        super(context);
        init();
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        boardPaint.setColor(Color.parseColor("#99000000"));
        dotPaint.setColor(Color.WHITE);
    }

    public void showRecording() {
        // Stopping any running animator first means repeated calls never leave two animators
        // writing level.
        release();
        levelAnim = ValueAnimator.ofFloat(0f, 1f);
        levelAnim.setDuration(600);
        levelAnim.setRepeatCount(ValueAnimator.INFINITE);
        // With REVERSE and INFINITE repeats, level runs from 0 to 1 over 600 ms and back again,
        // and keeps doing so until cancelled.
        levelAnim.setRepeatMode(ValueAnimator.REVERSE);
        levelAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                level = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        levelAnim.start();
    }

    public void release() {
        if (levelAnim != null) {
            levelAnim.cancel();
            levelAnim = null;
        }
        level = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the animator from calling invalidate on a view that is no longer
        // in a window.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        board.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // The corner radius is a tenth of the square's side.
        canvas.drawRoundRect(board, size / 10, size / 10, boardPaint);
        // The dot's radius grows from size/8 to size/8 + size/6; a size of 240 gives 30 to 70 px.
        canvas.drawCircle(cx, cy, size / 8 + size / 6 * level, dotPaint);
    }
}
