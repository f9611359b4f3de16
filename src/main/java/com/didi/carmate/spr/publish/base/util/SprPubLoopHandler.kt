/*
 * Lifecycle-bound main-thread timer. scheduleLoop posts one call to callback.onLoop after a delay,
 * replacing any pending one, so the callback must reschedule to keep looping. A stop removes the
 * pending post and marks pendingRun, so the next start runs onLoop once at once. Destroy drops
 * every message.
 */
package com.didi.carmate.spr.publish.base.util

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 *
 * @desc:  跟随生命周期的定时器
 *
 */
class SprPubLoopHandler(private val activity: FragmentActivity, val callback: Callback)
    : LifecycleObserver {

    private var pendingRun: Boolean = false
    private var handler = Handler(Looper.getMainLooper())
    private var loopRunnable: Runnable = object : Runnable {
        override fun run() {
            callback.onLoop()
        }
    }

    init {
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        if (pendingRun) {
            callback.onLoop()
        }
        pendingRun = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        handler.removeCallbacks(loopRunnable)
        // This is set on every stop, even when no loop was scheduled or it was cancelled, so
        // onStart then always calls onLoop.
        pendingRun = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activity.lifecycle.removeObserver(this)
        // A null token removes all callbacks and messages on this handler, not only loopRunnable.
        handler.removeCallbacksAndMessages(null)
    }

    fun scheduleLoop(delay: Long) {
        handler.removeCallbacks(loopRunnable)
        handler.postDelayed(loopRunnable, delay)
    }

    fun cancelLoop() {
        handler.removeCallbacks(loopRunnable)
    }

    interface Callback {
        fun onLoop()
    }
}
