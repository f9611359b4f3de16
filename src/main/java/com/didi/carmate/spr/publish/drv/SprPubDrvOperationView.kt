/*
 * Rotating notice banner for the publish page. setNotices accepts the first list it gets and shows
 * or hides the view. refreshTips starts rotation after loading and on every resume. showCurrentTip
 * binds the tip at tipIndex and posts rotateRunnable after that tip's duration, wrapping around
 * and counting rounds until the limit. Pausing, destroying or closing removes the pending
 * rotation.
 */
package com.didi.carmate.spr.publish.drv

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.didi.carmate.common.spr.widget.SprDrvNoticeTips
import com.didi.carmate.common.spr.widget.SprDrvOperationView
import com.didi.carmate.common.utils.DensityUtils

/**
 *
 * @desc:  发布页底部轮询浮层
 *
 */
class SprPubDrvOperationView(private val activity: FragmentActivity,
                             private val operationView: SprDrvOperationView)
    : LifecycleObserver {

    private var notices: List<SprDrvNoticeTips>? = null
    private var loaded = false
    /**
     * Starts at 1 and grows on each wrap. With 3 tips, rounds 1 to 5 show tips 0, 1 and 2; the
     * next wrap makes it 6, binds tip 0 again and stops there.
     */
    private var cycleCount = 1
    private var tipIndex = 0
    private val handler = Handler(Looper.getMainLooper())

    private val rotateRunnable = Runnable {
        tipIndex++
        showCurrentTip()
    }

    init {
        activity.lifecycle.addObserver(this)
        operationView.setCallback(object : SprDrvOperationView.OperationCallback {
            override fun onClose(view: SprDrvOperationView, data: SprDrvNoticeTips) {
                DensityUtils.hide(view)
                handler.removeCallbacks(rotateRunnable)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        refreshTips()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        handler.removeCallbacks(rotateRunnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activity.lifecycle.removeObserver(this)
        handler.removeCallbacks(rotateRunnable)
    }

    fun setNotices(notices: List<SprDrvNoticeTips>?) {
        // Only the first call counts, even a null or empty list; later calls are ignored.
        if (loaded) return
        this.notices = notices
        loaded = true
        if (notices.isNullOrEmpty()) DensityUtils.hide(operationView)
        else {
            DensityUtils.show(operationView)
            refreshTips()
        }
    }

    private fun refreshTips() {
        // A hidden view gets no rotation, whether it was closed or the list was empty. Removing
        // the pending runnable first keeps a resume from posting it twice.
        if (notices.isNullOrEmpty() || operationView.visibility != View.VISIBLE) return
        handler.removeCallbacks(rotateRunnable)
        // A single tip is bound without scheduling anything. tipIndex and cycleCount are not
        // reset, so a resume continues the rotation where it stopped.
        if (notices!!.size <= 1) operationView.bind(notices!![0])
        else showCurrentTip() // 展示当前位置
    }

    private fun showCurrentTip() {
        notices?.run {
            if (tipIndex >= size) {
                tipIndex = 0 // 重置当前位置
                ++cycleCount
            }

            // 展示当前位置
            operationView.bind(this[tipIndex])
            if (cycleCount > 5) return // 最多循环5轮

            // 延时下一次轮询
            handler.postDelayed(rotateRunnable, this[tipIndex].getDurationMS())
        }
    }
}
