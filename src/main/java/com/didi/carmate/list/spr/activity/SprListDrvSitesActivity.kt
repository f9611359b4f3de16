/*
 * Opens the driver sites screen on top of SprCommonBaseActivity, using a
 * SprListDrvSitesController. After the base onCreate has built the layout and the controller, it
 * attaches a site map controller to the content root. Activity results go to the parent first and
 * are then forwarded to the sites controller. The launcher opens the screen only when
 * NotificationChecker.check passes.
 */
package com.didi.carmate.list.spr.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.didi.carmate.list.R
import com.didi.carmate.list.spr.util.NotificationChecker
import com.didi.carmate.list.spr.controller.SprBaseController
import com.didi.carmate.list.spr.controller.SprDrvSiteMapController
import com.didi.carmate.list.spr.controller.SprListDrvSitesController

class SprListDrvSitesActivity : SprCommonBaseActivity<SprBaseController>() {
    public override fun createController(): SprBaseController {
        return createSitesController()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // references the controller's companion object
        SprDrvSiteMapController
        // Created after super.onCreate, so the layout from initLayout is already set when the map
        // controller looks up views.
        val c = SprDrvSiteMapController(this, findViewById(android.R.id.content))
        lifecycle.addObserver(c)
    }

    override fun initLayout() {
        setContentView(R.layout.spr_list_drv_sites_activity)
    }

    protected fun createSitesController(): SprListDrvSitesController
            = SprListDrvSitesController(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded after super; the cast assumes createController returned a
        // SprListDrvSitesController, and nothing is forwarded while the controller is null.
        super.onActivityResult(requestCode, resultCode, data)
        (controller as SprListDrvSitesController?)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getFromSource(): String {
        return "100619"
    }

    /*
     * 新建地点的入口
     */
    companion object SitesLauncher {
        /**
         * When NotificationChecker.check returns false, no intent is built and nothing starts;
         * routeId may be null and is stored as a null extra.
         */
        fun start(context: Context, routeId: String?) {
            if (NotificationChecker.check(context)) {
                val intent = Intent(context, SprListDrvSitesActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra("route_id", routeId)
                context.startActivity(intent)
            }
        }
    }

}
