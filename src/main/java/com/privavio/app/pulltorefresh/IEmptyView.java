package com.privavio.app.pulltorefresh;

import android.view.View;

/**
 * Interface that allows a View to set and handle an 'Empty Content' View
 */
public interface IEmptyView {

    /**
     * Sets the view shown in place of content when there is nothing to list.
     */
    public void setEmptyView(View emptyView);

    /**
     * Removes empty View if there is one set, and adds the new empty View
     */
    void setEmptyViewInternal(View emptyView);

}
