/*
 * On/off switch whose thumb, a text view, slides across the track in 300 ms on each switchState
 * call. On each call the track background and thumb text colour also change, and the listener is
 * told the new state. Only the constructors given an AttributeSet build the thumb and the
 * animator. isSwitching makes the view ignore further calls until the current slide ends.
 */
package com.privavio.app.view.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavio.app.kkylive.R;

/**
 * 飞屏消息开关
 */
@Deprecated
public class FlyWordsSwitchView extends LinearLayout implements Animator.AnimatorListener {
    private int mWidth;
    private int thumbWidth;
    private int thumbHeight;
    private int thumbMarginLeft,thumbMarginRight;
    private int colorTextOn,colorTextOff;
    private ObjectAnimator switchAnim;
    private AnimatorSet switchAnimSet;
    private TextView thumbView;
    private FlyWordsSwitchListener listener;
    private boolean checkState = false;
    private boolean isSwitching = false;

    public FlyWordsSwitchView(Context context) {
        super(context);
    }

    public FlyWordsSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    public FlyWordsSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlyWordsSwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }
    
    private void init(Context context,AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FlyWordsSwitch);
        // Indices 0 to 5 of the FlyWordsSwitch styleable give thumb width, height, left and right
        // margins, and the on and off text colours. A missing width or height becomes -1, the
        // MATCH_PARENT value of LayoutParams.
        thumbWidth = a.getDimensionPixelSize(0, -1);
        thumbHeight = a.getDimensionPixelSize(1, -1);
        thumbMarginLeft = a.getDimensionPixelSize(2, 0);
        thumbMarginRight = a.getDimensionPixelSize(3, 0);
        
        colorTextOn = a.getColor(4, 0);
        colorTextOff = a.getColor(5, 0);
        
        a.recycle();
        LayoutParams layoutParams = new LayoutParams(thumbWidth,thumbHeight);
        layoutParams.setMargins(thumbMarginLeft, 0, thumbMarginRight, 0);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        
        thumbView = (TextView)LayoutInflater.from(context).inflate(com.huobao.zhangying.R.layout.fly_words_switch_thumb_txt, null);
        addView(thumbView, layoutParams);
        // 属性动画
        switchAnimSet = new AnimatorSet();
        // Its start and end values are set in switchState before each run.
        switchAnim = ObjectAnimator.ofFloat(thumbView, "translationX", new float[]{0, 0});
        switchAnimSet.play(switchAnim);
        switchAnimSet.setDuration(300);
        switchAnimSet.addListener(this);
        switchAnimSet.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Track width from the last measure, used to work out how far the thumb travels.
        mWidth = getMeasuredWidth();
    }

    /**
     * 开关状态切换
     */
    public void switchState() {
        // Calls made while a slide runs are ignored; onAnimationEnd clears isSwitching.
        if(!isSwitching){
            isSwitching = true;
            checkState = !checkState;
            // The travel is this width minus the thumb width: for a 200 px track, 10 px margins
            // and a 60 px thumb, the thumb moves between 0 and 120 px.
            int distance = mWidth - thumbMarginRight - thumbMarginLeft;
            if(checkState){
                this.setBackgroundResource(com.huobao.zhangying.R.drawable.fly_words_switch_on);
                thumbView.setTextColor(colorTextOn);
                switchAnim.setFloatValues();
                switchAnim.setFloatValues(0, distance - thumbWidth);
                // The listener is told right away, while the thumb is still moving.
                if(listener != null) listener.FlyWordsSwitchOn();
            }else{
                thumbView.setTextColor(colorTextOff);
                this.setBackgroundResource(com.huobao.zhangying.R.drawable.fly_words_switch_off);
                switchAnim.setFloatValues(distance - thumbWidth, 0);
                if(listener != null) listener.FlyWordsSwitchOff();
            }
            switchAnimSet.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Lets the next switchState call through.
        isSwitching = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        
    }

    @Override
    public void onAnimationStart(Animator animation) {
        
    }

    public void addFlyWordsSwitchListener(FlyWordsSwitchListener l) {
        this.listener = l;
    }
    
    public interface FlyWordsSwitchListener {
        public void FlyWordsSwitchOn();
        public void FlyWordsSwitchOff();
    }
}
