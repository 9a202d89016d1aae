// Stand-in for the AndBase UI library (com.ab.view.titlebar.AbBottomBar): the bar under an
// AbActivity's content.
package com.ab.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AbBottomBar extends LinearLayout {
    public AbBottomBar(Context context) {
        super(context);
    }

    public AbBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
