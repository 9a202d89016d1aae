/*
 * A full-size overlay for lists with two states: a loading image whose frame animation starts in
 * init, and an empty panel with a fixed image and a settable message. loaded switches from the
 * first state to the second, and no method here switches back.
 */
package com.privavio.app.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huobao.zhangying.R;

public class ListEmptyView extends RelativeLayout {

    private RelativeLayout loadingView;
    private LinearLayout emptyView;
    private FrescoImageView emptyImageView;
    private TextView emptyMsgView;
    private AnimationDrawable loadingAni;
    private ImageView loading;

    private boolean isEmptyState = false;

    public ListEmptyView(Context context) {
        super(context);
        init(context);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public ListEmptyView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * The loading image's background must be an AnimationDrawable, or the cast fails; the
     * animation starts as soon as the view is built.
     */
    public void init(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.list_empty_view, null);
        // The inflated layout fills this view in both directions.
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        loadingView = (RelativeLayout) findViewById(R.id.loading_view);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        loading = (ImageView) findViewById(R.id.loading);
        loadingAni = (AnimationDrawable) loading.getBackground();
        loadingAni.start();
        emptyImageView = (FrescoImageView) findViewById(R.id.empty_image_view);
        emptyImageView.setImageURI(Uri.parse("res:///2130837736"));
        emptyMsgView = (TextView) findViewById(R.id.empty_msg_view);
    }

    /**
     * The animation is stopped only if it is running, and visibility is changed only when needed.
     * The loading view becomes INVISIBLE, not GONE, so it keeps its space in the layout.
     */
    public void loaded() {
        isEmptyState = true;
        if(loadingAni != null) {
            if(loadingAni.isRunning()){
                loadingAni.stop();
            }
        }
        if(loadingView.getVisibility() == View.VISIBLE){
            loadingView.setVisibility(View.INVISIBLE);
        }
        if(emptyView.getVisibility() != View.VISIBLE){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls are ignored while the message view is null.
     */
    public void setMsg(String msg){
        if(emptyMsgView != null){
            emptyMsgView.setText(msg);
        }
    }

}
