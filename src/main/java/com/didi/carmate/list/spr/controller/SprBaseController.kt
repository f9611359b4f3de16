package com.didi.carmate.list.spr.controller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.fragment.app.FragmentActivity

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

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onBaseDestroy() {
        hostActivity = null
    }
}
