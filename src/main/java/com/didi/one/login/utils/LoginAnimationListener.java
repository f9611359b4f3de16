package com.didi.one.login.utils;

import android.view.animation.Animation;

/**
 * AnimationListener with empty bodies, so a caller overrides only the callbacks it needs.
 */
public class LoginAnimationListener implements Animation.AnimationListener {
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
