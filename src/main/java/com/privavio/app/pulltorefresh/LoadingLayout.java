package com.privavio.app.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

/**
 * Base for loading views. The public hooks default to no-ops, and subclasses supply the Impl
 * callbacks and a default drawable.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * Mode, direction and attrs are accepted for subclasses but not stored here; only the Context
     * reaches FrameLayout.
     */
    public LoadingLayout(Context context, PullToRefreshView.Mode mode, PullToRefreshView.Orientation scrollDirection, TypedArray attrs) {
        super(context);
    }

    /**
     * Does nothing by default; subclasses override it to start their indicator.
     */
    public void refreshing() {
    }

    public void reset() {
    }

    public void showInvisibleViews(){

    }
    public void hideAllViews(){

    }

    /**
     * Allows each implementation to customise how layouts react to being
     * refreshing.
     */
    protected abstract void refreshingImpl();

    /**
     * Allows each implementation to customise how layouts react to being reset.
     */
    protected abstract void resetImpl();

    /**
     * Allows each implementation to customise how layouts react to pulling to release.
     */
    protected abstract void releaseToRefreshImpl();

    /**
     * Allows each implementation to customise how layouts react to pull to refreshing.
     */
    protected abstract void pullToRefreshImpl();

    /**
     * Allows each implementation to customise how layouts react to being pulled.
     */
    protected abstract void onPullImpl(float scaleOfLayout);

    /**
     * Called when the Drawable is set, allowing Layout to set any specific properties/styling of the
     * loading drawable.
     *
     * @param imageDrawable - Drawable being used in the layout
     */
    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    /**
     * @return The Default Resource used by subclasses
     */
    protected abstract int getDefaultDrawableResId();

}
