/*
 * Lets subclasses implement only start and end by giving onAnimationRepeat an empty body.
 */
package com.privavio.app.api.listener;

import android.view.animation.Animation;

/**
 * 动画监听，重复回调不需要处理
 */
public abstract class BaseAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
