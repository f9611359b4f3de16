/*
 * Sets a white status bar for its activities and then builds the screen in a fixed order. It first
 * calls initLayout, then createController, and then registers the controller as a lifecycle
 * observer. The observer is removed again in onDestroy. Only this class assigns the controller,
 * which stays null until onCreate runs.
 */
package com.didi.carmate.list.spr.activity

import android.os.Build
import android.os.Bundle
import com.didi.carmate.common.base.ui.BtsBaseActivity
import com.didi.commoninterfacelib.statusbar.StatusBarUtil
import com.didi.carmate.list.R
import com.didi.carmate.list.spr.controller.SprBaseController

abstract class SprCommonBaseActivity<T : SprBaseController> : BtsBaseActivity() {

    var controller: T? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The getColor overload that takes a theme exists from API 23; older devices use the
        // one-argument form.
        val statusBarColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(R.color.spr_list_drv_FFFFFF, theme)
        } else {
            resources.getColor(R.color.spr_list_drv_FFFFFF)
        }

        StatusBarUtil.setStatusBarColor(this, true, statusBarColor)

        // Layout comes before the controller so the controller can find views in the content view.
        initLayout()
        controller = createController()
        controller?.also {
            lifecycle.addObserver(it)
        }
    }

    protected abstract fun initLayout()

    protected abstract fun createController(): T

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observer added in onCreate; it does nothing if no controller was created.
        controller?.also {
            lifecycle.removeObserver(it)
        }
    }
}
