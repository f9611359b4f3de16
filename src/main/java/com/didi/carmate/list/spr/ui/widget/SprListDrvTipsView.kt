/*
 * Shows one tip at a time and steps to the next every five seconds when there are at least two.
 * setData resets the list to the first tip. Becoming visible starts the cycle, and hiding or
 * detaching stops it. A click dispatches the URL of the tip on screen.
 */
package com.didi.carmate.list.spr.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.list.spr.model.ListDrvTip
import com.didi.carmate.microsys.Logger

class SprListDrvTipsView : AppCompatTextView {


    private var tips: List<ListDrvTip>? = null
    private var currentTipIndex = 0
    private var tipCount = 0
    private var changeIntervalMillis = 5 * 1000L

    /**
     * A handler of its own on the main looper, so posting works even while the view is not
     * attached.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Steps through the tips and reposts itself; with three tips the index goes 0, 1, 2, 0.
     */
    private var changeTipRunnable = Runnable {
        currentTipIndex += 1
        if (currentTipIndex >= tipCount) {
            currentTipIndex = 0
        }
        bindCurrentTip()
        startTipCycle()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                // Uses the current index, so the click opens the tip on screen; with no tip, a
                // null URL is dispatched.
                val tip = tips?.getOrNull(currentTipIndex)
                Dispatcher.getInstance().dispatch(context, tip?.url)
            }
        })
    }

    fun setData(tips: List<ListDrvTip>?) {
        // Stops first so a timer from the old list cannot advance the new one.
        stopTipCycle()
        this.tips = tips
        this.tipCount = tips?.size ?: 0
        currentTipIndex = 0
        bindCurrentTip()
        if (visibility == VISIBLE) startTipCycle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timer without restarting it on reattach; setData or setVisibility(VISIBLE)
        // starts it again.
        handler.removeCallbacks(changeTipRunnable)
        Logger.log().info("SprListDrvTipsView", "onDetachedFromWindow count=$tipCount")
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        Logger.log().info("SprListDrvTipsView", "setVisibility count=$tipCount")

        if (visibility == VISIBLE) {
            startTipCycle()
        } else {
            stopTipCycle()
        }
    }

    private fun startTipCycle() {
        Logger.log().info("SprListDrvTipsView", "startChangeTip count=$tipCount")

        // With fewer than two tips there is nothing to rotate, so no timer is posted.
        if (tipCount < 2) return

        handler.removeCallbacks(changeTipRunnable)
        handler.postDelayed(changeTipRunnable, changeIntervalMillis)
    }

    private fun stopTipCycle() {
        Logger.log().info("SprListDrvTipsView", "stopChangeTip count=$tipCount")
        handler.removeCallbacks(changeTipRunnable)
    }

    private fun bindCurrentTip() {
        val desc = tips?.getOrNull(currentTipIndex)?.desc
        // An empty message leaves the text from the last bound tip on screen.
        if (TextUtils.isEmpty(desc?.message)) {
            Logger.log().error("SprListDrvTipsView", "desc empty , check conf")
        } else {
            desc?.bindView(this)
        }
    }

    companion object
}
