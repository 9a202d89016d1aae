// Stand-in for the AndBase UI library (com.ab.view.titlebar.AbTitleBar): a title bar with a logo
// (back) button on the left and the title text beside it.
package com.ab.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AbTitleBar extends LinearLayout {
    private ImageView logoView;
    private LinearLayout titleLayout;
    private Button titleTextButton;

    public AbTitleBar(Context context) {
        this(context, null);
    }

    public AbTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics()));
        logoView = new ImageView(context);
        logoView.setVisibility(View.GONE);
        addView(logoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleTextButton = new Button(context);
        titleTextButton.setBackgroundColor(0);
        titleTextButton.setSingleLine();
        titleLayout.addView(titleTextButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(titleLayout, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * @param titleGravity 标题在标题栏中的位置
     * @param rightGravity 右侧按钮的位置（本替身不放右侧按钮）
     */
    public void setTitleBarGravity(int titleGravity, int rightGravity) {
        titleLayout.setGravity(titleGravity);
    }

    public void setTitleText(String text) {
        titleTextButton.setText(text);
    }

    public Button getTitleTextButton() {
        return titleTextButton;
    }

    public void setLogo(int resId) {
        logoView.setImageResource(resId);
        logoView.setVisibility(View.VISIBLE);
    }

    public void setLogoOnClickListener(OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }

    public void setTitleBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
