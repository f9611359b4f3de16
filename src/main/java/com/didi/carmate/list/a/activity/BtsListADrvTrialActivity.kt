/*
 * Opens a driver trial list screen on top of a shared list base activity. The companion `launch`
 * records trace events, packs origin, destination, source and extra parameters into intent extras,
 * and starts the activity. The base class then asks the overrides for layout, module name, tab
 * titles, page identifiers and the controller. The controller is built with this activity and its
 * launching intent. Back presses and load errors are forwarded to it.
 */
package com.didi.carmate.list.a.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.didi.carmate.common.analysis.PageAnalysis as BtsTrace
import com.didi.carmate.list.ListResources
import com.didi.carmate.list.a.controller.BtsListADrvTrialController
import com.didi.carmate.list.common.BtsListBaseActivity
import com.didi.carmate.list.common.controller.BtsListBaseController

class BtsListADrvTrialActivity : BtsListBaseActivity<BtsListADrvTrialController>() {

    companion object Launcher {
        fun launch(
            context: Context,
            fromSource: String?,
            fromLat: String?,
            fromLng: String?,
            fromName: String?,
            toLat: String?,
            toLng: String?,
            toName: String?,
            extraParams: String?
        ) {

            // The trace is started before an event is added under the same name. Both calls sit
            // outside the try, so they run even when starting the activity fails.
            BtsTrace.start("list_driver_trial")
            BtsTrace.get("list_driver_trial").addEvent("launch_list_driver_trial")
            try {
                val intent = Intent(context, BtsListADrvTrialActivity::class.java)
                intent.putExtra("from_source", fromSource)
                intent.putExtra("from_lat", fromLat)
                intent.putExtra("from_lng", fromLng)
                intent.putExtra("from_name", fromName)
                intent.putExtra("to_lat", toLat)
                intent.putExtra("to_lng", toLng)
                intent.putExtra("to_name", toName)
                intent.putExtra("extra_params", extraParams)
                // Starting an activity from a non-Activity context, such as an application
                // context, requires FLAG_ACTIVITY_NEW_TASK. An Activity context launches into its
                // own task instead.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.didi.carmate.list.R.layout.bts_list_a_drv_trial_activity
    }

    override fun getModuleName(): String {
        return "op_list_drv_trial"
    }

    override fun getTabTitles(): Array<String> {
        return arrayOf("op_list_drv_trial_op_field")
    }

    override fun createController(): BtsListADrvTrialController {
        return createTrialController()
    }

    override fun getFromSource(): String {
        return "331"
    }

    override fun getPageId(): String {
        return "drv_trial_list"
    }

    // 试用列表不收 push 参数
    override fun getAttrs(): MutableMap<String, Any>? {
        return null
    }

    override fun getPageTag(): String {
        return "/beatles/driver_trial_list"
    }

    // Back handling is left entirely to the controller
    override fun onBackPressed() {
        (controller as BtsListADrvTrialController?)?.goBack()
    }

    /**
     * If the controller has not been created yet, the cast of null succeeds and the safe call
     * makes this a no-op.
     */
    fun onLoadError() {
        (controller as BtsListADrvTrialController?)?.showLoadError()
    }

    /**
     * Handing over this activity's intent gives the controller the extras written in `launch`.
     */
    protected fun createTrialController(): BtsListADrvTrialController {
        return BtsListADrvTrialController(this, intent)
    }
}
