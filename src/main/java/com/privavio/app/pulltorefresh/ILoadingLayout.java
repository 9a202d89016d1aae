package com.privavio.app.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Common setters for pull-to-refresh loading views; an implementation may ignore the label
 * setters, as HeaderLoadingLayout does.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Sets the Typeface that is used by any TextViews inside this View.
     *
     * @param tf - Typeface to use
     */
    void setTextTypeface(Typeface tf);
}
