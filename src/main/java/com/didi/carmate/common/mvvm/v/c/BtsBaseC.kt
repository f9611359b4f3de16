/*
 * Base for nested lifecycle components: each one observes a parent's lifecycle and, as its own
 * LifecycleOwner, forwards every event it handles to a registry its children observe. Back and key
 * events pass down the child list until one child consumes them.
 */
package com.didi.carmate.common.mvvm.v.c

import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger

/**
 * 所有组件的基类，用来绑定Lifecycle
 */
abstract class BtsBaseC(context: FragmentActivity) : LifecycleObserver, LifecycleOwner {

    open val activity: FragmentActivity = context

    private val lifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    private var resumed = false
    val isResumed get() = resumed

    /**
     * Kept in insertion order, which is the order in which back and key events are offered to
     * children.
     */
    private val children = ArrayList<BtsBaseC>()

    /**
     * addObserver brings the child up to the registry's current state at once, so a child added to
     * a resumed parent gets create, onStart and onResume immediately; onAttached runs before any
     * of them.
     */
    protected fun addChild(c: BtsBaseC) {
        children.add(c)
        c.onAttached()
        lifecycleRegistry.addObserver(c)
    }

    /**
     * removeObserver delivers no further events, so teardown is replayed by hand from this
     * component's state: a parent in STARTED, for example, gives the child onStop and destroy but
     * not onPause.
     */
    protected open fun removeChild(c: BtsBaseC) {
        lifecycleRegistry.removeObserver(c)
        children.remove(c)
        if (lifecycleRegistry.currentState >= Lifecycle.State.RESUMED) {
            c.onPause()
        }
        if (lifecycleRegistry.currentState >= Lifecycle.State.STARTED) {
            c.onStop()
        }
        if (lifecycleRegistry.currentState >= Lifecycle.State.CREATED) {
            c.destroy()
        }
        c.destroyChildren()
    }

    protected open fun onAttached() {

    }

    protected abstract fun getTag2(): String

    protected open fun getLogTag(): String {
        return StringUtils2.concat("", getTag2())
    }

    /**
     * 处理返回事件
     */
    open fun handleBackPressed(): Boolean {
        // The first child returning true ends the search, and later children never see the event.
        for (c in children) {
            if (c.handleBackPressed()) {
                return true
            }
        }
        return false
    }

    /**
     * 处理按键事件
     */
    open fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        for (c in children) {
            if (c.handleKeyEvent(keyCode, event)) {
                return true
            }
        }
        return false
    }

    open fun onCreate2() {
        Logger.getLogger().log(getLogTag(), "onCreate")
    }

    open fun afterCreate() {
        Logger.getLogger().log(getLogTag(), "afterCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
        Logger.getLogger().log(getLogTag(), "onStart")
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        resumed = true
        Logger.getLogger().log(getLogTag(), "onResume")
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        resumed = false
        Logger.getLogger().log(getLogTag(), "onPause")
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        Logger.getLogger().log(getLogTag(), "onStop")
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    open fun beforeDestroy() {
        Logger.getLogger().log(getLogTag(), "beforeDestroy")
    }

    open fun onDestroy2() {
        Logger.getLogger().log(getLogTag(), "onDestroy")
    }

    protected open fun destroyChildren() {
        // removeChild deletes from children, so the loop walks a copy instead of the live list.
        val cs = ArrayList<BtsBaseC>()
        cs.addAll(children)
        for (c in cs) {
            removeChild(c)
        }
    }

    fun isDestroyed() = lifecycleRegistry.currentState == Lifecycle.State.DESTROYED

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // These run before ON_CREATE is forwarded, so children added in onCreate2 or afterCreate
        // get their create() only after this component's own setup.
        onCreate2()
        afterCreate()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // The registry moves first, so children observing it are destroyed before this component's
        // beforeDestroy and onDestroy2 run.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        beforeDestroy()
        onDestroy2()
    }
}
