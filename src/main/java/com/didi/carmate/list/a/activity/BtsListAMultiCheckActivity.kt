/*
 * Hosts a multi-check screen that is started by a plain intent with no extras. `onCreate` sets a
 * white status bar, inflates the layout and builds the controller around this activity, logging
 * creation and destruction. `onDestroy` detaches the controller from the lifecycle observers, so
 * the controller type must be a lifecycle observer.
 */
package com.didi.carmate.list.a.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.didi.carmate.common.base.ui.BtsBaseActivity
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.list.ListResources
import com.didi.carmate.list.a.controller.BtsListAMultiCheckController
import com.didi.carmate.microsys.Logger
import com.didi.commoninterfacelib.statusbar.StatusBarUtil

class BtsListAMultiCheckActivity : BtsBaseActivity() {

    private var controller: BtsListAMultiCheckController? = null

    companion object Launcher {

        fun launch(context: Context) {
            val intent = Intent(context, BtsListAMultiCheckActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.applyStatusBar(this, true, resources.getColor(android.R.color.white))
        setContentView(ListResources.layout.activity_bts_pub_psnger_multi_check)
        // The controller is created only after `setContentView`, so the layout already exists when
        // it receives the activity.
        controller = BtsListAMultiCheckController(this)
        Logger.log().d(StringUtils2.format(localClassName, "*******onCreate*********"))
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log().d(StringUtils2.format(localClassName, "*******onDestroy*********"))
        // The controller is null here if `onCreate` did not reach the assignment.
        controller?.let {
            lifecycle.removeObserver(it)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
