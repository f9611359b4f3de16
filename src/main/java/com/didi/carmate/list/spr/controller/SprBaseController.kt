package com.didi.carmate.list.spr.controller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.push20.handle.ComponentAction
import com.didi.galrotra.common.push.model.BtsPushMsg

/**
 * Base of the spr page controllers: it follows the page's lifecycle (the page adds it as an
 * observer in onCreate) and lets go of the page when it is destroyed.
 */
open class SprBaseController(activity: FragmentActivity) : LifecycleObserver {

    /**
     * The page this controller serves; null once the page is destroyed.
     */
    protected var hostActivity: FragmentActivity? = activity
        private set

    /** The page's push attributes (route id, status ...), null where it has none. */
    open fun getTrackParams(): MutableMap<String, Any>? = null

    /** How the page takes push actions, null where it takes none. */
    open fun getPushHandler(): ComponentAction? = null

    open fun setPushHandler(handler: ComponentAction?) {}

    /** The page's op pop finished / its op float was hidden. */
    open fun resetOpField() {}

    open fun onOpsFloatHide() {}

    /** A push reached the page: true when the controller took it. */
    open fun handlePush(push: BtsPushMsg): Boolean = false

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onBaseDestroy() {
        hostActivity = null
    }
}
