/*
 * Implements all three AnimationListener callbacks as no-ops, so a subclass can override only the
 * one it needs, such as onAnimationEnd.
 */
package com.didi.carmate.common.widget;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener 的空实现, 子类只覆写关心的回调.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
