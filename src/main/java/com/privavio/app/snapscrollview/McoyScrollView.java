/*
 * ScrollView subclass with only the two standard constructors and no behaviour of its own.
 */
package com.privavio.app.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情分页里的ScrollView；McoySnapPageLayout的页面根据它的滚动位置判断是否到顶/到底。
 */
public class McoyScrollView extends ScrollView {

    public McoyScrollView(Context context) {
        super(context);
    }

    public McoyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
