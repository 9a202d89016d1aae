/*
 * Pull-to-refresh header that inflates pull_to_refresh_header, pins its inner frame to one edge by
 * mode and orientation, and shows an AnimationDrawable in one image view. onPull rotates that
 * image through a matrix about the drawable's center in proportion to the pull. refreshing starts
 * the frame animation, and reset stops it and shows the image. The label, typeface and Impl hooks
 * do nothing here.
 */
package com.privavio.app.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huobao.zhangying.R;

public class HeaderLoadingLayout extends LoadingLayout {

    /**
     * Milliseconds for one 0 to 720 degree pass of mRotateAnimation.
     */
    static final int ROTATION_ANIMATION_DURATION = 1200;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
    protected final PullToRefreshView.Mode mMode;
    protected final PullToRefreshView.Orientation mScrollDirection;
    protected final ImageView mHeaderLoading;

    private AnimationDrawable loadingAnim = null;
    private FrameLayout mInnerLayout;

    private final Matrix mHeaderImageMatrix;

    private final Animation mRotateAnimation;
    /**
     * Pivot for onPull, set by onLoadingDrawableSet to half the drawable's intrinsic size; these
     * stay 0 if only a null drawable is ever set.
     */
    private float mRotationPivotX, mRotationPivotY;

    public HeaderLoadingLayout(Context context, PullToRefreshView.Mode mode, PullToRefreshView.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        mMode = mode;
        mScrollDirection = scrollDirection;

        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);

        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mHeaderLoading = (ImageView) mInnerLayout.findViewById(R.id.pull_to_refresh_image);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
        // PULL_FROM_END pins the inner frame to the top when vertical or to the left otherwise;
        // PULL_FROM_START and any other mode pin it to the bottom or right.
        switch (mode) {
            case PULL_FROM_END:
                lp.gravity = scrollDirection == PullToRefreshView.Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;
                break;

            case PULL_FROM_START:
            default:
                lp.gravity = scrollDirection == PullToRefreshView.Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
                break;
        }

        // Try and get defined drawable from Attrs
        if (attrs.hasValue(1)) {
            Drawable background = attrs.getDrawable(1);
            if (null != background) {
                PullToRefreshHelper.setBackground(this, background);
            }
        }

        // Attribute index 6 must hold an AnimationDrawable, because any other drawable type makes
        // this cast throw ClassCastException.
        if (attrs.hasValue(6)) {
            loadingAnim = (AnimationDrawable) attrs.getDrawable(6);
        }
        // Falls back to getDefaultDrawableResId when the attribute is absent or yields null; that
        // resource must also be an AnimationDrawable.
        if (null == loadingAnim) {
            loadingAnim = (AnimationDrawable) context.getResources().getDrawable(getDefaultDrawableResId());
        }
        setLoadingDrawable(loadingAnim);
        // Starts idle, with the image visible and the frame animation stopped.
        reset();

        // The image matrix set in onPull only affects drawing under ScaleType.MATRIX.
        mHeaderLoading.setScaleType(ImageView.ScaleType.MATRIX);
        mHeaderImageMatrix = new Matrix();
        mHeaderLoading.setImageMatrix(mHeaderImageMatrix);

        // Create Animation for rotating image
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void showInvisibleViews() {
        // Only INVISIBLE switches back to VISIBLE; a GONE image is left alone.
        if (View.INVISIBLE == mHeaderLoading.getVisibility()) {
            mHeaderLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAllViews() {
        // Only a VISIBLE image is hidden, and as INVISIBLE so it keeps its space.
        if (mHeaderLoading.getVisibility() == View.VISIBLE) {
            mHeaderLoading.setVisibility(View.INVISIBLE);
        }
    }

    public final void onPull(float scaleOfLayout) {
        // Angle grows linearly without a cap: 0.5 gives 45 degrees, 1.0 gives 90, 2.0 gives 180.
        final float angle = scaleOfLayout * 90f;

        // setRotate replaces the whole matrix, so each call sets an absolute angle rather than
        // adding to the last one.
        mHeaderImageMatrix.setRotate(angle, mRotationPivotX, mRotationPivotY);
        mHeaderLoading.setImageMatrix(mHeaderImageMatrix);
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {

    }

    @Override
    public void refreshing() {
        // The animation starts only when the image holds a drawable and loadingAnim exists.
        if (mHeaderLoading.getDrawable() != null) {
            if (loadingAnim != null) {
                loadingAnim.start();
            }
        }
    }

    @Override
    protected void refreshingImpl() {

    }

    @Override
    public void reset() {
        // Always makes the image visible, undoing hideAllViews.
        mHeaderLoading.setVisibility(View.VISIBLE);
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
    }

    @Override
    protected void resetImpl() {

    }

    @Override
    public final void setLoadingDrawable(Drawable imageDrawable) {
        // Set Drawable, and save width/height
        mHeaderLoading.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    @Override
    protected void releaseToRefreshImpl() {

    }

    @Override
    protected void pullToRefreshImpl() {

    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // A 48 by 48 drawable gives pivot (24, 24), and a width of 45 gives 22.5, rounded to
            // 23; an intrinsic size of -1 gives -0.5, rounded to 0.
            mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    public final void setHeight(int height) {
        // getLayoutParams must already be non-null, so this has to run after the view has layout
        // params, as when added to a parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    public final int getContentSize() {
        // Reports the inner frame's measured height, which is 0 before layout.
        return mInnerLayout.getHeight();
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.gray_loading;
    }

    /**
     * The text and typeface setters ignore their arguments; nothing is stored or shown.
     */
    @Override
    public void setPullLabel(CharSequence pullLabel) {
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    @Override
    public void setTextTypeface(Typeface tf) {
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    /**
     * Release and pull state changes leave this header unchanged.
     */
    public void releaseToRefresh() {
    }

    public void pullToRefresh() {
    }
}
