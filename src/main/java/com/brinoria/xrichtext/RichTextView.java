/*
 * Builds a vertical stack of text paragraphs and images in one LinearLayout, where each paragraph
 * or picture is its own child view placed at an index the caller chooses. Callers append with
 * getLastIndex() or pass a smaller index to insert before an existing child, and clearAllLayout()
 * empties the stack.
 */
package com.brinoria.xrichtext;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图文混排的正文：按顺序竖直排列的文字段(HTML片段)和图片；图片用GlideUtils加载，宽度铺满、高度按原图比例。
 */
public class RichTextView extends LinearLayout {

    public RichTextView(Context context) {
        super(context);
        // Both constructors set vertical orientation because inflation from XML goes through the
        // two-argument constructor, not this one.
        setOrientation(VERTICAL);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void clearAllLayout() {
        removeAllViews();
    }

    /**
     * 下一个段落的插入位置，即当前段落数。
     */
    public int getLastIndex() {
        // Child indexes start at 0, so the child count is the append position: with 3 children,
        // index 3 adds a fourth at the end.
        return getChildCount();
    }

    public void addTextViewAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        // text must not be null, since toString() is called on it before the HTML tags are parsed.
        textView.setText(Html.fromHtml(text.toString()));
        textView.setLineSpacing(0, 1.2f);
        // An index larger than the child count makes addView throw, while -1 appends.
        addView(textView, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addImageViewAtIndex(int index, String imagePath) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The image load starts only after the view is attached to this layout at full width.
        GlideUtils.loadIntoUseFitWidth(getContext(), imagePath, android.R.color.darker_gray, imageView);
    }
}
