/*
 * Shows incoming chat messages as flying words in two slots that can run at the same time. A
 * background looper thread holds the queue: waitFly and onFlyWordAnimEnd post to it, and a daemon
 * timer posts a check every second. On each check, checkFly takes the oldest message, marks a free
 * view as flying, tags the message with slot 1 or 2 and posts it to a main-looper handler, which
 * calls that view's prepareFly. destroy must be called to stop the thread and its timer.
 */
package com.privavio.app.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.privavio.app.model.msg.CommonMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FlyWordsView extends LinearLayout implements FlyWordView.FlyWordViewAnimEndListener {
    /**
     * Bound to the main looper, so prepareFly always runs on the UI thread even though checkFly
     * runs on the background thread.
     */
    private Handler mHandler;

    private FlyWordThread managerWordsThread;

    /**
     * FIFO queue with the oldest at index 0; it is added to and drained on the background thread,
     * and destroy clears it.
     */
    private final List<CommonMsg> flyWords = new ArrayList<CommonMsg>();

    public FlyWordsView(Context context) {
        super(context);
        // Each constructor creates the thread before init, because init starts it.
        managerWordsThread = new FlyWordThread();
        init(context);
    }

    public FlyWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        managerWordsThread = new FlyWordThread();
        init(context);
    }

    public FlyWordsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        managerWordsThread = new FlyWordThread();
        init(context);
    }

    @TargetApi(21)
    public FlyWordsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        managerWordsThread = new FlyWordThread();
        init(context);
    }

    /**
     * Slot numbers 1 and 2 passed here are the same values checkFly stores as the message's
     * flyIndex and the index onFlyWordAnimEnd receives.
     */
    public FlyWordView wordView1;
    public FlyWordView wordView2;

    private final void init(Context context){
        wordView1 = new FlyWordView(context, 1);
        wordView1.addAnimEndListener(this);
        wordView2 = new FlyWordView(context, 2);
        wordView2.addAnimEndListener(this);

        // Both views share one params object, with the height taken from wordView1's head height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, wordView1.getHeadHeight());
        addView(wordView1, params);
        addView(wordView2, params);

        // Picks the view by the flyIndex that checkFly stored; an index other than 1 or 2 is
        // ignored, and msg.what is not checked.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonMsg word = (CommonMsg) msg.obj;
                if(1 == word.getFlyIndex()){
                    wordView1.prepareFly(word.getFuser().getAvatar(), word.getFuser().getNickname(), word.getMsg());
                }else if(2 == word.getFlyIndex()){
                    wordView2.prepareFly(word.getFuser().getAvatar(), word.getFuser().getNickname(), word.getMsg());
                }
            }
        };

        // Until the thread's run creates animMsgThreadHandler, waitFly and onFlyWordAnimEnd drop
        // their input silently.
        managerWordsThread.start();
    }

    private static final int MAIN_HANDLE_FLY = 22017;

    /**
     * Runs on the background thread once per timer tick and moves at most one message per tick,
     * preferring slot 1. Example: with 3 queued and both views idle, tick 1 sends the first
     * message to view 1 and tick 2 sends the second to view 2; the third waits until an end
     * message frees a slot.
     */
    private void checkFly(){
        if(flyWords.size() != 0){
            if(!wordView1.isFlying()){
                CommonMsg word = flyWords.get(0);

                word.setFlyIndex(1);

                // The slot is marked busy before the post, so the next tick sees it as flying even
                // if prepareFly has not run yet.
                wordView1.updateState(true);

                Message message = mHandler.obtainMessage();
                message.what = MAIN_HANDLE_FLY;
                message.obj = word;
                mHandler.sendMessage(message);

                // The message is removed only after it has been dispatched; an empty list makes
                // the whole method a no-op.
                flyWords.remove(0);
            }else if(!wordView2.isFlying()){
                CommonMsg word = flyWords.get(0);

                word.setFlyIndex(2);

                wordView2.updateState(true);

                Message message = mHandler.obtainMessage();
                message.what = MAIN_HANDLE_FLY;
                message.obj = word;
                mHandler.sendMessage(message);

                flyWords.remove(0);
            }
        }
    }

    /**
     * The message is posted instead of added directly, so the queue is only changed on the thread
     * that drains it.
     */
    public void waitFly(CommonMsg flyWord){
        if(animMsgThreadHandler != null){
            Message message = animMsgThreadHandler.obtainMessage();
            message.what = FlyWordThread.HANDLE_WAIT_FLY;
            message.obj = flyWord;
            animMsgThreadHandler.sendMessage(message);
        }
    }

    /**
     * Freeing the slot is forwarded to the background thread, so isFlying is cleared on the same
     * thread that checks it.
     */
    @Override
    public void onFlyWordAnimEnd(int index) {
        if(animMsgThreadHandler != null){
            Message message = animMsgThreadHandler.obtainMessage();
            message.what = FlyWordThread.HANDLE_END;
            message.obj = index;
            animMsgThreadHandler.sendMessage(message);
        }
    }

    /**
     * Created inside FlyWordThread.run; it is null before the looper is ready and again after
     * stopLoop.
     */
    private Handler animMsgThreadHandler;

    // Background looper thread: queues incoming words and, once a second, hands the next one to a free word view
    class FlyWordThread extends Thread{
        private Timer readMsgTimer;
        private TimerTask readMsgTask;
        private Looper mLooper;

        private static final int HANDLE_CHECK_FLY = 1;
        public static final int HANDLE_WAIT_FLY = 2;
        public static final int HANDLE_END = 3;

        public FlyWordThread(){
            // The daemon timer does not keep the process alive.
            readMsgTimer = new Timer(true);
            readMsgTask = new TimerTask() {
                public void run() {
                    if(animMsgThreadHandler != null){
                        Message message = animMsgThreadHandler.obtainMessage();
                        message.what = HANDLE_CHECK_FLY;
                        animMsgThreadHandler.sendMessage(message);
                    }
                }
            };
        }

        @Override
        public void run() {
            // The timer starts before Looper.prepare, so the first ticks can find the handler
            // still null and are skipped.
            readMsgTimer.schedule(readMsgTask, 0, 1000);
            Looper.prepare();
            mLooper = Looper.myLooper();
            animMsgThreadHandler = new Handler(mLooper) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case HANDLE_CHECK_FLY:
                            checkFly();
                            break;
                        case HANDLE_WAIT_FLY:
                            flyWords.add((CommonMsg)msg.obj);
                            break;
                        case HANDLE_END:
                            // Any index other than 1 frees slot 2.
                            if((int)msg.obj == 1){
                                wordView1.updateState(false);
                            }else {
                                wordView2.updateState(false);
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
         * Cancels the timer, drops queued messages and quits the looper so run returns. The
         * handler is then nulled so later waitFly and end callbacks do nothing.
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
            animMsgThreadHandler = null;
        }
    }

    /**
     * Stops the background thread first, then drops pending main-thread deliveries, destroys both
     * word views and empties the queue.
     */
    public void destroy() {
        if (managerWordsThread != null) {
            managerWordsThread.stopLoop();
        }

        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (wordView1 != null) {
            wordView1.destroy();
        }
        if (wordView2 != null) {
            wordView2.destroy();
        }

        flyWords.clear();
    }

}
