package com.privavio.app.view.custom;

import android.view.animation.Animation;

/**
 * 动画监听：MPraiseAnimView的路径动画把自己注册为Animation的监听器。
 */
public interface AnimationListener extends Animation.AnimationListener {
}
