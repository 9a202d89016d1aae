/*
 * A gift banner that shows the sender's avatar, nickname, colored gift name, gift icon and a "xN"
 * counter, with enter and exit animations and scale animations for the counter. count holds how
 * many gifts are to be shown and animCount how many the counter has reached. Each changeNum call
 * advances the counter by one until it catches up, and it reports true once there is nothing left.
 * finish resets both counters and plays the exit animation, and hide blanks the texts.
 */
package com.privavio.app.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.gift.GiftAnim;

import java.util.concurrent.atomic.AtomicInteger;

public class GiftAnimView extends BaseAnimView{
    private String key;
    private GiftAnim giftAnim;
    private FrescoImageView headView;
    private TextView nickView;
    private TextView msgView;
    public TextView countView;
    private FrescoImageView iconView;
    public Animation enterAnim;
    public Animation outAnim;
    public AnimationSet bigNumAnim;
    public AnimationSet smallNumAnim;
    public AnimationSet smallNumAnim_;

    /**
     * One builder is reused for every updateInfo and cleared each time before appending.
     */
    private final SpannableStringBuilder GIFT_NAME = new SpannableStringBuilder();
    private final ForegroundColorSpan GIFT_NAME_SPAN = new ForegroundColorSpan(Color.parseColor("#ff31DFE1"));

    public static final int ANIM_COUNT          = 3;
    public static final int STARTED             = 1;
    public static final int WAIT_COUNT          = 2;
    public static final int COUNT_FINISH        = 4;
    public static final int HIDE = 5;

    /**
     * Initialised to HIDE and not changed by any method here; callers read and write it using the
     * constants above.
     */
    public int state = HIDE;

    /**
     * Starts at 1; setGiftAnim overwrites it with the message count, setCount adds one and finish
     * zeroes it.
     */
    private AtomicInteger count = new AtomicInteger(1);
    /**
     * The number currently shown on the counter; 0 means nothing has been shown yet.
     */
    private AtomicInteger animCount = new AtomicInteger(0);

    /**
     * Prefix placed before the gift name; only the text after it is colored.
     */
    private String operaLabel = "Gift a";

    public GiftAnimView(Context context) {
        super(context);
        init();
    }

    public GiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public GiftAnimView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_gift_small_anim_view, null);
        addView(view);
        headView = (FrescoImageView) findViewById(R.id.gift_anim_view_head_view);
        nickView = (TextView) findViewById(R.id.user_nick);
        msgView = (TextView) findViewById(R.id.gift_info);
        iconView = (FrescoImageView) findViewById(R.id.gift_icon_view);
        countView = (TextView) findViewById(R.id.gift_count_view);

        initNumAnim();

        enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_gift_enter);
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_gift_out);
    }

    /**
     * The grow set scales from 1x to 2x around the center in 300 ms and keeps fillAfter, so the
     * number stays enlarged. The two shrink sets scale from 2x back to 1x without fill. One shrink
     * set is used by changeNum and the other by resetAnim, so each uses its own instance.
     */
    private void initNumAnim(){
        bigNumAnim = new AnimationSet(true);
        ScaleAnimation bigAnim = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bigNumAnim.addAnimation(bigAnim);
        bigNumAnim.setDuration(300);
        bigNumAnim.setInterpolator(new AccelerateInterpolator());
        bigNumAnim.setFillAfter(true);
        bigNumAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        smallNumAnim = new AnimationSet(true);
        ScaleAnimation smallAnim = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        smallNumAnim.addAnimation(smallAnim);
        smallNumAnim.setDuration(300);
        smallNumAnim.setInterpolator(new DecelerateInterpolator());
        smallNumAnim.setFillAfter(false);

        smallNumAnim_ = new AnimationSet(true);
        ScaleAnimation smallAnim_ = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        smallNumAnim_.addAnimation(smallAnim_);
        smallNumAnim_.setDuration(300);
        smallNumAnim_.setInterpolator(new DecelerateInterpolator());
        smallNumAnim_.setFillAfter(false);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public GiftAnim getGiftAnim() {
        return giftAnim;
    }

    public void setGiftAnim(GiftAnim giftAnim) {
        // giftAnim must not be null, since its message list is read before it is stored. Example:
        // a list of 5 messages sets count to 5.
        count.getAndSet(giftAnim.getMsgList().size());
        this.giftAnim = giftAnim;
    }

    /**
     * A null head or icon keeps the previous image, while the nickname is always replaced.
     * Example: with the label "Gift a" and giftName "Rose", the text is "Gift aRose" and the span
     * covers characters 6 to 10.
     */
    public void updateInfo(String head, String nick, String giftName, String icon){
        if(head != null){
            headView.setImageURI(Uri.parse(head));
        }

        nickView.setText(nick);
        GIFT_NAME.clear();
        GIFT_NAME.append(operaLabel).append(giftName);
        GIFT_NAME.setSpan(GIFT_NAME_SPAN, operaLabel.length(), GIFT_NAME.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgView.setText(GIFT_NAME);
        if(icon != null){
            iconView.setImageURI(Uri.parse(icon));
        }
    }

    /**
     * Clearing first makes a repeated enter restart from the beginning instead of continuing a
     * running animation.
     */
    public void enter(){
        clearAnimation();
        startAnimation(enterAnim);
    }

    public int getCount(){
        return count.get();
    }

    public void setCount(){
        count.incrementAndGet();
    }

    public int getAnimCount(){
        return animCount.get();
    }

    /**
     * Advances one step per call. Example: with count 3 and animCount 1, it shows "x2", plays the
     * shrink and returns false; once animCount is 3, it returns true and leaves the view as it is.
     */
    public boolean changeNum(){
        if(animCount.get() < count.get()){
            countView.setText("x" + animCount.incrementAndGet());
            countView.startAnimation(smallNumAnim);
            return false;
        }else {
            return true;
        }
    }

    /**
     * The first call bumps animCount from 0 to 1 and shows "x1"; later calls show the current
     * value again. The grow animation stays at 2x until resetAnim or changeNum plays a shrink.
     */
    public void startCountAnim(){
        int num;
        if(animCount.get() == 0){
            num = animCount.addAndGet(1);
        }else {
            num = animCount.get();
        }
        countView.setText("x" + num);
        countView.startAnimation(bigNumAnim);
    }

    public void resetAnim(){
        countView.startAnimation(smallNumAnim_);
    }

    /**
     * With count at 0, changeNum returns true at once until a new gift sets count again.
     */
    public void finish(){
        key = null;
        count.getAndSet(0);
        animCount.getAndSet(0);
        giftAnim = null;
        clearAnimation();
        startAnimation(outAnim);
    }

    /**
     * Shows a placeholder avatar from a resource URI and "--" texts, and empties the counter.
     */
    public void hide(){
        headView.setImageURI(Uri.parse("res:///2130837617"));
        nickView.setText("--");
        msgView.setText("--");
        countView.setText("");
    }

    public void setOperaLabel(String operaLabel) {
        this.operaLabel = operaLabel;
    }
}
