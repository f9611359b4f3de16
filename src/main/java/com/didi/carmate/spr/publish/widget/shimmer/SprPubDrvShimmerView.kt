/*
 * A grey overlay that stays hidden until startShimmer shows it and swings its alpha between 1 and
 * 0.5, 800 ms each way, without end. stopShimmer cancels that animation and hides the view again.
 */
package com.didi.carmate.spr.publish.widget.shimmer

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View

/**
 * 司机发布页算价加载中的骨架屏：加载时盖住页面并闪烁，加载完隐藏
 */
class SprPubDrvShimmerView(context: Context) : View(context) {

    private val animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f).apply {
        duration = 800
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
    }

    init {
        setBackgroundColor(Color.parseColor("#F5F5F5"))
        visibility = GONE
    }

    fun startShimmer() {
        visibility = VISIBLE
        animator.start()
    }

    fun stopShimmer() {
        // cancel leaves alpha where it stopped, but the view is hidden, and the next start begins
        // again from 1.
        animator.cancel()
        visibility = GONE
    }
}
