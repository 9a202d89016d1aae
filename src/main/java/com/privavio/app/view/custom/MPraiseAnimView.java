/*
 * Floats heart images up from the bottom center along random cubic Bezier paths while they fade
 * out. playAnim queues one color per heart on a background looper thread. A daemon timer there
 * takes one color every 100 ms and posts it to AnimHandler on the caller's looper, whose play adds
 * a PraiseImageView and starts a PraisePathAnimator. That animator removes the view when it ends.
 * A burst of hearts is therefore spread out to at most ten per second, and destroy stops the
 * thread and drops pending plays.
 */
package com.privavio.app.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.privavio.app.kkylive.KKYApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MPraiseAnimView extends RelativeLayout {

    private int mWidth;
    private int mHeight;
    /**
     * Set in MsgThread.run; while it is null, playAnim ignores calls.
     */
    private Handler animMsgThreadHandler;
    /**
     * Created with the default Handler constructor inside playAnim, so it runs play on the looper
     * of the thread that first calls playAnim, which must be the UI thread since play adds views.
     */
    private AnimHandler animShowHandler;

    /**
     * markView在执行动画的时候要使用的缓存的Animator集合
     */
    private static final List<PraisePathAnimator> ANIMATOR_CACHE = new ArrayList<PraisePathAnimator>();
    /**
     * markView缓存的动画资源的集合
     */
    private static final List<PraiseImageView> VIEW_CACHE = new ArrayList<PraiseImageView>();

    /**
     * Heart size in pixels, used both as the width margin and for the start and end heights.
     */
    private int mAnimViewWidth;

    private Random random = new Random();

    public MPraiseAnimView(Context context) {
        super(context);
        init();
    }

    public MPraiseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MPraiseAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public MPraiseAnimView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();

    }

    private void init() {
        mAnimViewWidth = KKYApp.getInstance().HEART_SHAPE_SIZE;
        animMsgThread = new MsgThread();
        if(animMsgThread != null) {
            animMsgThread.start();
        }
    }

    /**
     * Path geometry derived in onMeasure; play needs a measured, non-zero-width view before it can
     * build a path.
     */
    private int pathStartX;
    private int pathStartY;
    private int XRandomMax;
    private float bezierFirstY;
    private float bezierSecondY;
    private float bezierEndY;

    /**
     * Example: width 300, height 600 and heart size 60 give pathStartX 120, XRandomMax 245,
     * pathStartY 540, control heights 420 and 180, and end height 30. bezierEndY uses integer
     * division, so a size of 61 also gives 30.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        pathStartX = (mWidth - mAnimViewWidth) / 2;
        XRandomMax = mWidth - mAnimViewWidth + 5;

        pathStartY = mHeight - mAnimViewWidth;
        bezierFirstY = mHeight * 0.7f;
        bezierSecondY = mHeight * 0.3f;
        bezierEndY = mAnimViewWidth / 2;
    }

    /**
     * 创建动画的path
     */
    private Path createAnimPath() {
        // Each x ranges from 0 to XRandomMax - 1, capped at mWidth - mAnimViewWidth so the heart
        // stays inside the right edge. With the numbers above that is 0 to 240.
        int bezierFirstX = Math.min(random.nextInt(XRandomMax), mWidth - mAnimViewWidth);
        int bezierSecondX = Math.min(random.nextInt(XRandomMax), mWidth - mAnimViewWidth);
        int bezierEndX = Math.min(random.nextInt(XRandomMax), mWidth - mAnimViewWidth);

        Path path = new Path();
        //起始点（固定值）
        path.moveTo(pathStartX, pathStartY);

        //贝塞尔曲线的路径（三个坐标：两个控制点+结束点）
        path.cubicTo(bezierFirstX, bezierFirstY,
                bezierSecondX, bezierSecondY,
                bezierEndX, bezierEndY);

        return path;
    }

    /**
     * Each heart gets a new view, with its bitmap looked up by the key "heart_" + color in the app
     * cache. The random duration falls between 3000 and 3799 ms.
     */
    public void play(String color) {
        PraiseImageView view = new PraiseImageView(getContext());
        view.setImageBitmap(KKYApp.HEART_BITMAP_CACHE.get("heart_" + color));
        PraisePathAnimator animator = null;

        //添加View
        addView(view, KKYApp.HEART_VIEW_PARAM);
        //关联动画
        animator = new PraisePathAnimator(createAnimPath(), this, view);
        //设置动画
        animator.setInterpolator(new DecelerateInterpolator());

        //时间随机性
        animator.setDuration(random.nextInt(800) + 3000);

        //执行动画
        view.startAnimation(animator);
    }

    /**
     * Sends one insert message per heart, so a size of zero or less queues nothing.
     */
    public void playAnim(String color, int size){
        if(animMsgThreadHandler != null) {
            if (animShowHandler == null){
                animShowHandler = new AnimHandler(this);
            }
            for (int i = 0; i < size; i++) {
                Message message = animMsgThreadHandler.obtainMessage();
                message.what = MsgThread.INSERT_MSG;
                message.obj = color;
                animMsgThreadHandler.sendMessage(message);
            }
        }
    }

    /**
     * FIFO of pending colors; all access locks on the list itself, because destroy clears it from
     * another thread.
     */
    private List<String> anim = new ArrayList<>();

    /**
     * Runs on MsgThread once per tick and moves at most one color to the UI handler.
     */
    private void read(){
        synchronized (anim) {
            if(anim.size() > 0){
                Message message = animShowHandler.obtainMessage();
                message.what = AnimHandler.PLAY_ANIM;
                message.obj = anim.get(0);
                anim.remove(0);
                animShowHandler.sendMessage(message);
            }
        }
    }
    /**
     * 自定义一个Animation实现逐点动画。
     */
    public class PraisePathAnimator extends Animation implements AnimationListener {

        private long mTime;  //动画总时间
        private float mDistance;  //路线总长度，贝赛尔曲线长度
        /**
         * True until the animation starts and again once it has ended.
         */
        private boolean isEnd = true;

        private PathMeasure mPathMeasure;
        private PraiseImageView mView;

        /**
         * The path length is measured once here. Registering itself as listener lets the end
         * callback remove the heart view.
         */
        public PraisePathAnimator(Path path, View parent, PraiseImageView startView) {
            mPathMeasure = new PathMeasure(path, false);
            mDistance = mPathMeasure.getLength();  //获取曲线长度
            mView = startView;
            parent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            setAnimationListener(this);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            //根据当前时间因子获取当前的点坐标
            mPathMeasure.getMatrix(mDistance * interpolatedTime, matrix, PathMeasure.POSITION_MATRIX_FLAG);

            float scale;
            //各个阶段的比例
            if (interpolatedTime < 2f / 30) {
                scale = scale(interpolatedTime, 0, 2f / 30, 0.2f, 1.1f);
            } else if (interpolatedTime < 1f / 10) {
                scale = scale(interpolatedTime, 2f / 30, 1f / 10, 1.1f, 1f);
            } else {
                scale = 1.0f;
            }
            //设置缩放
            mView.setScaleX(scale);
            mView.setScaleY(scale);
            //设置透明度
            t.setAlpha(1.0f - interpolatedTime);
        }

        /**
         * 图片大小缩放的动画：在applyTransformation中按进度线性换算缩放比例。
         */
        private float scale(double percent, double initialStartPercent, double finishStartPercent, double initalScale, double finishScale) {
            // Linear mapping of progress within a stage. Example: percent 1/30 in the stage from 0
            // to 2/30 gives subPercent 0.5, so the scale is 0.2 + 0.5 * 0.9 = 0.65.
            double subPercent = (percent - initialStartPercent) / (finishStartPercent - initialStartPercent);
            float realPercent = (float) (subPercent * (finishScale - initalScale) + initalScale);
            return realPercent;
        }

        @Override
        public void setDuration(long durationMillis) {
            super.setDuration(durationMillis);
            // Kept as the total duration in ms.
            this.mTime = durationMillis;
        }

        /**
         * 设置当前的ChildAnimationView
         */
        public void updateColor(PraiseImageView view) {
            mView = view;
        }

        public boolean isEnd() {
            return isEnd;
        }

        public void setEnd(boolean end) {
            isEnd = end;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            isEnd = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Removes the heart from this layout, so each play adds exactly one view and its
            // animation takes it away again.
            isEnd = true;
            removeView(mView);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 后台消息线程：缓存待播放的颜色，每100ms取出一个交给主线程播放
     */
    class MsgThread extends Thread{
        private Timer readMsgTimer;
        private TimerTask readMsgTask;
        private Looper mLooper;

        public static final int READ_MSG          = 1;
        public static final int INSERT_MSG = 2 ;

        public MsgThread(){
            readMsgTimer = new Timer(true);
            readMsgTask = new TimerTask() {
                public void run() {
                    if(animMsgThreadHandler != null){
                        Message message = animMsgThreadHandler.obtainMessage();
                        message.what = MsgThread.READ_MSG;
                        animMsgThreadHandler.sendMessage(message);
                    }
                }
            };
        }

        @Override
        public void run() {
            // The timer starts before Looper.prepare, so ticks that arrive before the handler
            // exists are skipped.
            readMsgTimer.schedule(readMsgTask, 0, 100);
            Looper.prepare();
            mLooper = Looper.myLooper();
            animMsgThreadHandler = new Handler(mLooper) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case READ_MSG:
                            read();
                            break;
                        case INSERT_MSG:
                            // Locked because read runs here while destroy may clear the list from
                            // the UI thread.
                            synchronized (anim) {
                                anim.add(msg.obj.toString());
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            Looper.loop();
        }

        /**
         * Cancels the timer, drops queued messages and quits the looper so run returns.
         */
        public void stopLoop() {
            if (readMsgTimer != null) {
                readMsgTimer.cancel();
                readMsgTimer = null;
            }
            if (readMsgTask != null) {
                readMsgTask.cancel();
                readMsgTask = null;
            }
            if (animMsgThreadHandler != null) {
                animMsgThreadHandler.removeCallbacksAndMessages(null);
            }
            if (mLooper != null) {
                mLooper.quit();
            }
        }
    }
    MsgThread animMsgThread;


    /**
     * Static with a weak reference, so pending play messages do not keep the view alive; they are
     * dropped once the view is collected.
     */
    public static class AnimHandler extends Handler{
        public static final int PLAY_ANIM = 1;

        WeakReference<MPraiseAnimView> viewWeak;

        public AnimHandler(MPraiseAnimView play){
            viewWeak = new WeakReference<MPraiseAnimView>(play);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MPraiseAnimView view = viewWeak.get();
            if (view != null){
                switch (msg.what) {
                    case PLAY_ANIM:
                            view.play(msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The UI handler is nulled and the list cleared under the same lock read uses. A read still
     * running on the thread then finds an empty list and never reaches the nulled handler.
     */
    public void destroy(){
        if(animMsgThread != null) {
            animMsgThread.stopLoop();
            animMsgThread = null;
        }
        synchronized (anim) {
            if(animShowHandler != null) {
                animShowHandler.removeCallbacksAndMessages(null);
                animShowHandler = null;
            }
            anim.clear();
        }
    }

}
