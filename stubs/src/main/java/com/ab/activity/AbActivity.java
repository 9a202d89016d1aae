// Stand-in for the AndBase UI library (com.ab.activity.AbActivity): an activity with a title bar
// on top, the content below it and a bottom bar (hidden while empty) under the content.
package com.ab.activity;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ab.view.titlebar.AbBottomBar;
import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends BaseActivity {
    public Application abApplication;
    private AbTitleBar mAbTitleBar;
    private AbBottomBar mAbBottomBar;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        abApplication = getApplication();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mAbTitleBar = new AbTitleBar(this);
        root.addView(mAbTitleBar);
        contentLayout = new FrameLayout(this);
        root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mAbBottomBar = new AbBottomBar(this);
        mAbBottomBar.setVisibility(View.GONE);
        root.addView(mAbBottomBar);
        setContentView(root);
    }

    /** 把布局放到标题栏下面 */
    public void setAbContentView(int layoutResID) {
        contentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentLayout, true);
    }

    public AbTitleBar getTitleBar() {
        return mAbTitleBar;
    }

    public AbBottomBar getBottomBar() {
        return mAbBottomBar;
    }
}
