/*
 * Turns the backgrounds of the leaf views inside this layout into shimmer drawables and drives all
 * of them from one looping ValueAnimator. After each layout pass, onLayout rebuilds
 * shimmerDrawables and animatedViews by walking the child tree. Every animator frame pushes a
 * progress value to each collected drawable. When a run ends, ShimmerLoopListener stops the
 * drawables and restarts the animator while the layout is visible. If the layout is detached at
 * that moment, it sets loopHeldWhileDetached so that onAttachedToWindow can resume the loop later.
 */
package com.didi.carmate.common.widget.shimmer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.didi.carmate.common.R
import com.didi.carmate.common.utils.ActivityUtils
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.utils.apollo.ApolloConfig
import com.didi.carmate.microsys.Logger

open class BtsShimmerLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), LifecycleObserver, ShimmerConfigurable {
    /**
     * The animator sweeps from 0 to the screen width in pixels, fixed when the view is
     * constructed.
     */
    private val animator = ValueAnimator.ofFloat(0f, ScreenUtils.getScreenWidth().toFloat())
    /**
     * Each animated value is divided by this before it reaches the drawables. On a 1080px-wide
     * screen the progress ends near 1080 / 0.725 ≈ 1489.7, which overshoots the width.
     */
    private var ratio = 0.725
    private var duration = 1000L
    private val animatedViews = mutableListOf<View?>()
    private val shimmerDrawables = mutableListOf<BtsShimmerDrawable?>()
    /**
     * Per-view bitmap resource, read only when a view's background is first wrapped. A view that
     * already holds a shimmer drawable ignores later entries.
     */
    private val viewBgResMap = mutableMapOf<View, Int?>()
    /**
     * Excluded views are skipped during the tree walk. An excluded ViewGroup hides its whole
     * subtree from the shimmer.
     */
    private val excludedViews = mutableListOf<View?>()
    /**
     * Decoded bitmaps keyed by resource id, so each resource is decoded at most once per layout
     * instance and shared by every view that uses it.
     */
    private val bitmapCache = SparseArray<Bitmap>()

    private val defaultBitmapRes: Int = R.drawable.bts_shimmer_white_move_bg
    /**
     * Set only by the loop listener when a run ends while visible but detached. It is consumed in
     * onAttachedToWindow.
     */
    private var loopHeldWhileDetached = false

    /**
     * The lifecycle observer is registered only if the context resolves to a FragmentActivity.
     * Otherwise onDestroy is never called automatically.
     */
    init {
        //注册生命周期监听
        ActivityUtils.getFragmentActivity(context)?.lifecycle?.addObserver(this)
    }

    /**
     * Runs of 1000 ms with a linear interpolator. Looping is done by restarting from the end
     * listener, not by a repeat count.
     */
    init {
        animator.interpolator = LinearInterpolator()
        animator.duration = duration
        //进度监听
        animator.addUpdateListener { applyProgress(it.animatedValue as Float / ratio.toFloat()) }
        //重复播动画，应用shimmer
        animator.addListener(ShimmerLoopListener(animator, this))
    }


    override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        //需要等待layout之后再获取并应用shimmer
        animatedViews.clear()
        // The lists are cleared and rebuilt on every layout pass. Views that were already wrapped
        // are found again through their BtsShimmerDrawable background and are not wrapped twice.
        shimmerDrawables.clear()
        if (TextUtils.equals(ApolloConfig.getInstance()
                        .getParam("beatles_switch_android_shimmer_loading", "enable", "1"), "1")) {
            // The animator is paused around the rebuild, so no update writes progress while the
            // drawable list is being refilled.
            animator.pause()
            applyShimmerBackgrounds(this)
            animator.resume()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts only a loop that ended while detached, and only if the layout is visible and
        // the animator is not already running.
        if (loopHeldWhileDetached) {
            loopHeldWhileDetached = false
            if (visibility == View.VISIBLE && !animator.isStarted) {
                animator.start()
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            startShimmer()
        }
    }

    /**
     * 遍历所有view，取出view的background，转换为shimmer drawable，并设置回去
     */
    private fun applyShimmerBackgrounds(group: ViewGroup) {
        // Recurses depth-first into every ViewGroup. Only non-group views that have a background
        // receive a shimmer, and a ViewGroup's own background is left untouched.
        for (index in 0 until group.childCount) {
            val child = group.getChildAt(index)
            if (excludedViews.contains(child)) {
                continue
            }
            // A leaf with a null background is skipped entirely.
            if (child !is ViewGroup && child.background != null) {
                if (child.background is BtsShimmerDrawable) {
                    shimmerDrawables.add(child.background as BtsShimmerDrawable)
                    animatedViews.add(child)
                    continue
                }
                val shimmer =
                        BtsShimmerDrawable(context, child.background)
                // Uses the resource registered through setViewBackgroundRes for this view,
                // otherwise the default resource, decoding into bitmapCache on the first miss.
                val bitmap = if (viewBgResMap[child] != null) {
                    val resId = viewBgResMap[child]!!
                    if (null == bitmapCache[resId]) {
                        bitmapCache.put(resId, BitmapFactory.decodeResource(resources, resId))
                    }
                    bitmapCache[resId]
                } else {
                    if (null == bitmapCache[defaultBitmapRes]) {
                        bitmapCache.put(
                                defaultBitmapRes,
                                BitmapFactory.decodeResource(resources, defaultBitmapRes)
                        )
                    }
                    bitmapCache[defaultBitmapRes]
                }
                shimmer.bitmap = bitmap
                Logger.getLogService().info("bitmap byte count is ${shimmer.bitmap?.byteCount}")
                child.background = shimmer
                shimmerDrawables.add(shimmer)
                animatedViews.add(child)
            } else if (child is ViewGroup) {
                //递归遍历子view
                applyShimmerBackgrounds(child)
            }
        }
    }

    private fun applyProgress(progress: Float) {
        // Nothing is collected until the first layout pass with the switch enabled, so early
        // frames do nothing.
        if (shimmerDrawables.isEmpty()) {
            return
        }
        shimmerDrawables.forEach { it?.progress = progress }
    }

    private fun stopAllDrawables() {
        shimmerDrawables.forEach { it?.stop() }
    }

    /**
     * 设置特殊的shimmer背景
     */
    override fun setViewBackgroundRes(
            resId: Int,
            vararg views: View?
    ): ShimmerConfigurable {
        for (view in views) {
            view?.let { viewBgResMap[view] = resId }
        }
        return this
    }

    /**
     * 排除指定的view，不增加shimmer效果
     */
    override fun excludeViews(vararg views: View?): ShimmerConfigurable {
        for (view in views) {
            view?.let { excludedViews.add(view) }
        }
        return this
    }

    /**
     * Setting visibility routes through setVisibility, which also starts the animator.
     */
    open fun startShimmer() {
        if (visibility != View.VISIBLE) {
            //顺便利用这个方法修改visibility
            visibility = View.VISIBLE
        }
        animator.start()
    }

    open fun stopShimmer() {
        if (visibility != View.GONE) {
            //顺便利用这个方法修改visibility
            visibility = View.GONE
        }
        // Visibility is set to GONE before end(). The end callback then sees a non-visible layout
        // and stops the drawables without restarting.
        animator.end()
    }

    /**
     * After the listeners are removed, the animator neither updates progress nor loops again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
    }

    /**
     * 循环播动画，应用shimmer
     */
    class ShimmerLoopListener internal constructor(
            private val valueAnimator: ValueAnimator,
            private val layout: BtsShimmerLayout
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            layout.stopAllDrawables()
            // A non-visible layout ends the loop here. Only startShimmer or setVisibility(VISIBLE)
            // can start it again.
            if (layout.visibility == View.VISIBLE) {
                if (layout.isAttachedToWindow) {
                    valueAnimator.start()
                } else {
                    layout.loopHeldWhileDetached = true
                }
            }
        }
    }

}
