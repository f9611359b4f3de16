/*
 * Cycles a ViewSwitcher through a list on a timer. Subclasses supply the view factory and the
 * binder. Each tick binds the next item into the hidden child and shows it, then schedules the
 * next tick. Window attach, detach and visibility changes start or stop the ticks.
 */
package com.didi.carmate.list.spr.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ViewSwitcher

abstract class SprBaseFliperView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewSwitcher(context, attrs) {

    var data: List<T?>? = null
    private var flipIntervalMillis = 3 * 1000L
    private var currentIndex = 0
    private var flipping = false

    abstract val viewFactory: (Context) -> View
    abstract val bindData: (T?, View) -> Unit

    init {
        // ViewSwitcher.setFactory builds both child views right away, so viewFactory is read while
        // this base class is still being constructed.
        setFactory { viewFactory(context) }
    }

    /**
     * Only one pending post exists at a time, since startFlipping removes any earlier one before
     * posting again; the chain ends when flipping is false, the view is hidden, or data is empty.
     */
    private val flipRunnable: Runnable = Runnable {
        if (flipping && isShown) {
            data?.run {
                if (isNotEmpty()) {
                    currentIndex += 1
                    // With three items, currentIndex goes 1, 2, 3 and shows items 1, 2, 0, then
                    // resets to 0.
                    val displayIndex = currentIndex % size
                    bindData(this[displayIndex], nextView)
                    showNext()
                    // wrap the counter once a full round has been shown
                    if (currentIndex == size) {
                        currentIndex = 0
                    }
                    startFlipping()
                }
            }
        }
    }

    fun startFlipping() {
        if (data.isNullOrEmpty()) return
        // Removing first keeps repeated starts from attach and visibility events from stacking
        // into faster flips.
        handler.removeCallbacks(flipRunnable)
        flipping = true
        handler.postDelayed(flipRunnable, flipIntervalMillis)
    }

    fun stopFlipping() {
        flipping = false
        handler.removeCallbacks(flipRunnable)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            startFlipping()
        } else {
            stopFlipping()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startFlipping()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopFlipping()
    }
}
