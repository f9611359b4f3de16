/*
 * Opens the driver list screen for one route. The controller is created by createController5 and
 * is read back with casts to supply tracking parameters and the push handler. It also resets its
 * field after the op pop finishes. In onCreate, it posts the permission op event, makes the status
 * bar transparent and attaches a map controller to the content root as a second lifecycle
 * observer. DrvLauncher builds the launch intent and refuses to start without a route id.
 */
package com.didi.carmate.list.spr.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.didi.carmate.common.push20.CustomActions
import com.didi.commoninterfacelib.statusbar.StatusBarUtil
import com.didi.carmate.list.R
import com.didi.carmate.list.spr.controller.SprBaseController
import com.didi.carmate.list.spr.controller.SprDrvListMapC
import com.didi.carmate.list.spr.controller.SprListDrvController
import com.didi.carmate.microsys.Logger

/*
 * super pub driver operate area entrance activity
 */
class SprListDrvActivity : SprListBaseActivity<SprBaseController>() {
    override fun initViews() {
        setContentView(R.layout.spr_list_drv_activity)
    }

    /**
     * The casts in getAttrs, getComponentAction and logOpPopFinish rely on this always returning a
     * SprListDrvController.
     */
    public override fun createController(): SprBaseController = createController5()

    protected fun createController5() = SprListDrvController(this, intent)

    override fun getTabTitles(): Array<String> = arrayOf(
            "op_list_drv_op_permission",
            "op_list_drv_op_field")

    override fun getAttrs(): MutableMap<String, Any>? {
        // Returns null when the controller is null; a controller of another type would make the
        // cast throw.
        return (controller as SprListDrvController?)?.getTrackParams()
    }

    override fun getComponentAction(): CustomActions? {
        // Falls back to the parent action when either the controller or its push handler is null.
        return (controller as SprListDrvController?)?.getPushHandler() ?: super.getComponentAction()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        postOpEventIfTop("op_list_drv_op_permission")

        // Set after super.onCreate, so it replaces any status bar color set earlier in that call.
        StatusBarUtil.setStatusBarColor(this, true, this@SprListDrvActivity.resources.getColor(R.color.transparent))

        // Attached to the activity's content root so the map controller can reach the whole view
        // tree.
        val c = SprDrvListMapC(this, findViewById(android.R.id.content))
        lifecycle.addObserver(c)
    }

    /**
     * Runs the parent handling first, then asks the controller to reset its op field.
     */
    override fun logOpPopFinish() {
        super.logOpPopFinish()
        (controller as SprListDrvController?)?.also {
            it.resetOpField()
        }
    }

    override fun getOpPageId() = "op_spr_list_drv"

    override fun getFromSource(): String {
        return "100618"
    }

    override fun getPageId() = "su_drv_list"

    override fun getPageTag(): String {
        return "/beatles/super_driver_list"
    }

    override fun isNeedHandlePush(): Boolean {
        return true
    }

    /*
     * 接单大区入口
     */
    companion object DrvLauncher {
        /**
         * Puts route_id, from_source and is_recover into the intent; from may be null and is
         * stored as a null extra.
         */
        fun start(context: Context, routeId: String?, from: String?, isRecover: Boolean) {
            // With no route id, it logs an error and returns without starting anything.
            if (routeId == null) {
                Logger.getLogger().error("SprListDrvActivity", "没有路线id")
                return
            }

            val intent = Intent(context, SprListDrvActivity::class.java)
            intent.putExtra("route_id", routeId)
            intent.putExtra("from_source", from)
            intent.putExtra("is_recover", isRecover)

            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

}
