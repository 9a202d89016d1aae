/*
 * Banner with an avatar, a nickname and a message that slides across the screen from right to left
 * in 15 seconds. Only the (Context, int) constructor inflates the children and builds the
 * animator. The index given there is passed back to the end listener, so the owner can tell which
 * banner finished. prepareFly fills the content and starts the flight, onAnimationStart makes the
 * view visible, and onAnimationEnd resets the avatar and notifies the listener. isFlying is only
 * stored here; the owner sets it through updateState.
 */
package com.privavio.app.view.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.utils.KKYUtil;

public class FlyWordView extends RelativeLayout implements Animator.AnimatorListener {
    private int index = -1;
    private int mWidth;//自己的宽度
    private int mHeight;//自己的高度
    private int mScreenWidth;//屏幕宽度
    private int mTopMargin = 0;//头像顶部间距
    private AnimatorSet animationSet;
    private ObjectAnimator flyAnim;
    private boolean isFlying = false;
    
    private FrescoImageView headView;
    private TextView nickView;
    private TextView msgView;
    private FlyWordViewAnimEndListener endListener;

    public FlyWordView(Context context) {
        super(context);
    }

    public FlyWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FlyWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlyWordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public FlyWordView(Context context,int index) {
        this(context);
        init(context, index);
    }
    
    private final void init(Context c,int index){
        this.index = index;
        mScreenWidth = c.getResources().getDisplayMetrics().widthPixels;
        LayoutInflater mInflater = LayoutInflater.from(c);
        // The avatar is a 37 dp square placed 3.5 dp below the top, and getHeadHeight returns the
        // sum of the two.
        mHeight = KKYUtil.dip2px(c, 37F);
        mTopMargin = KKYUtil.dip2px(c, 3.5F);
        
        //主View
        addView(mInflater.inflate(R.layout.fly_word_text_view, null), new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        
        //头像
        LayoutParams params = new LayoutParams(mHeight,mHeight);
        params.topMargin = mTopMargin;
        // Added after the main view, so the avatar is drawn on top of it.
        addView(mInflater.inflate(R.layout.fly_word_image_view, null),params);
        
        headView = (FrescoImageView)findViewById(R.id.fly_word_head_view);
        nickView = (TextView)findViewById(R.id.fly_word_nick_view);
        msgView = (TextView)findViewById(R.id.fly_word_msg_view);
        
        //动画
        animationSet = new AnimatorSet();
        animationSet.addListener(this);
        // These start values are replaced in fly(), once the view's own width is known.
        flyAnim = ObjectAnimator.ofFloat(this, "translationX", new float[]{mScreenWidth, -mScreenWidth});
        animationSet.play(flyAnim);
        animationSet.setDuration(15000);//15s过完 屏幕
        animationSet.setInterpolator(new LinearInterpolator());
        // Stays hidden until the animation starts, so the banner does not sit still on screen
        // before flying.
        setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width, which fly() uses so the whole view passes the left edge.
        mWidth = getMeasuredWidth();
    }
    
    //当前view是否执行动画
    public void updateState(boolean isFlying) {
        this.isFlying = isFlying;
    }
    
    //当前view是否执行动画
    public boolean isFlying() {
        return isFlying;
    }
    
    //准备动画 展示出来
    public void prepareFly(String ava,String nick,String msg){
        if(headView != null)
            headView.setImageURI(Uri.parse(ava));
        if(nickView != null)
            nickView.setText(nick);
        if(msgView != null)
            msgView.setText(msg);
        fly();
    }
    
    public void fly() {
        // Moves from one screen width to the right until the view's own width is past the left
        // edge; for a 1080 px screen and a 400 px view this is 1080 to -1480. Before the first
        // measure mWidth is 0, and the flight ends at -1080.
        flyAnim.setFloatValues( mScreenWidth, -(mScreenWidth + mWidth));
        animationSet.start();
    }

    public void addAnimEndListener(FlyWordViewAnimEndListener l){
        this.endListener = l;
    }
    
    public int getHeadHeight(){
        return mHeight + mTopMargin;
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
        
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Puts back the default avatar drawable so the last sender's picture does not stay on the
        // banner.
        if(headView != null)
            headView.setImageURI(Uri.parse("res:///" + R.drawable.default_useravatar));
        if(endListener != null)
            endListener.onFlyWordAnimEnd(index);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if(getVisibility() != VISIBLE){
            setVisibility(VISIBLE);
        }
    }

    public void destroy(){
        // Listeners are removed before cancel, because cancelling an AnimatorSet also delivers
        // onAnimationEnd, which would reset the avatar and notify endListener. After this the view
        // cannot fly again.
        animationSet.removeAllListeners();
        animationSet.cancel();
        animationSet = null;
        flyAnim = null;
        endListener = null;
    }
    
    public interface FlyWordViewAnimEndListener{
        public void onFlyWordAnimEnd(int index);
    }
}
