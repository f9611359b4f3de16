/*
 * Opens the passenger list screen. The screen is inflated through view binding in initViews, and
 * the binding is handed to SprListAPsgController2 when the controller is created. The controller
 * supplies tracking parameters and the push handler, and gets the first chance to handle incoming
 * pushes. Any push it does not handle goes to the parent. The launcher starts page timing before
 * building the intent.
 */
package com.didi.carmate.list.spr.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.didi.carmate.common.analysis.BtsTimeTracer as PageTracker
import com.didi.galrotra.common.push.model.BtsPushMsg
import com.didi.carmate.common.push20.CustomActions
import com.didi.commoninterfacelib.statusbar.StatusBarUtil
import com.didi.carmate.list.databinding.SprListPsgActivity2Binding
import com.didi.carmate.list.spr.controller.SprBaseController
import com.didi.carmate.list.spr.controller.SprListAPsgController2

/*
 * super pub passenger operate area entrance activity
 */
class SprListPsgActivity : SprListBaseActivity<SprBaseController>() {

    private val tag = "BtsSprListPsgActivity"
    /**
     * Assigned in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var inflate: SprListPsgActivity2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setStatusBarColor(this, true, this@SprListPsgActivity.resources.getColor(android.R.color.white))
        postOpEventIfTop("op_list_psg_op_permission")
    }

    /**
     * Reads inflate, so it must only be called after initViews has run.
     */
    override fun createController(): SprBaseController {
        // references the controller's companion object
        SprListAPsgController2
        return SprListAPsgController2(this@SprListPsgActivity, intent, inflate)
    }

    /**
     * Inflating the binding before setContentView lets the controller reach every bound view
     * through the same object.
     */
    override fun initViews() {
        inflate = SprListPsgActivity2Binding.inflate(this.layoutInflater)
        setContentView(inflate.root)
    }

    override fun getTabTitles(): Array<String> = arrayOf(
            "op_list_psg_op_permission",
            "op_list_psg_op_field")

    override fun logOpPopFinish() {
        super.logOpPopFinish()
        controller?.also {
            it.resetOpField()
        }
    }

    override fun getComponentAction(): CustomActions? {
        // Falls back to the parent action when the controller is null or has no push handler.
        return controller?.getPushHandler() ?: super.getComponentAction()
    }

    override fun getOpTitle() = "op_spr_list_psg"

    override fun getAttrs(): MutableMap<String, Any>? {
        return controller?.getTrackParams()
    }

    override fun onPushReceived(push: BtsPushMsg) {
        // The push goes to the parent when there is no controller or when handlePush returns
        // false; a true result means the controller has handled it.
        if (controller == null || !controller!!.handlePush(push)) {
            super.onPushReceived(push)
        }
    }

    override fun getFromSource(): String {
        return "100409"
    }

    override fun getPageId() = "su_psg_list"

    override fun getPageTag(): String {
        return "/beatles/super_psg_list"
    }

    override fun isNeedHandlePush(): Boolean {
        return true
    }

    override fun showFloatWindow(): Boolean {
        return false
    }

    /*
     * 乘客视角的入口
     */
    companion object PsgLauncher {
        /**
         * Starts the spr_list_psnger page timer and records the launch event before the intent is
         * built, so they are recorded even if the start fails.
         */
        fun start(context: Context, orderId: String?, fromSource: String?, isNewPub: String?, isRecoverTab: Boolean) {
            PageTracker.startPage("spr_list_psnger")

            PageTracker.getTracker("spr_list_psnger").track("launch_spr_list_psnger")
            // Any exception while building the intent or starting the activity is printed and
            // swallowed, so the caller never sees a failure.
            try {
                val intent = Intent(context, SprListPsgActivity::class.java)
                intent.putExtra("order_id", orderId)
                intent.putExtra("from_source", fromSource)
                intent.putExtra("is_new_pub", isNewPub)
                intent.putExtra("is_recover", isRecoverTab)

                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
