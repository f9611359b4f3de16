/*
 * Hosts the passenger detail screen: the companion launcher points a caller's intent at this
 * activity, and onCreate initializes the view model from that intent, then builds a
 * SprPsgDetailBizC and registers it as a lifecycle observer. bizC is shared state read by back
 * handling, push attributes, getPsgId and the refresh action, and each of these falls back to a
 * default or does nothing while it is null. Push refreshes arrive through componentAction and
 * become store state updates.
 */
package com.didi.carmate.detail.spr.psg

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.common.push20.BtsPushComponent
import com.didi.carmate.common.push20.handle.AttrsBuilder as BtsPush20ParamsBuilder
import com.didi.carmate.common.push20.handle.ComponentAction
import com.didi.carmate.common.push20.model.action.BtsRefreshAction
import com.didi.carmate.detail.R
import com.didi.carmate.detail.func.safety.SafetyFeature
import com.didi.carmate.detail.spr.psg.vm.DetailVm as SprPsgDetailVm
import com.didi.carmate.detail.spr.psg.v.c.SprPsgDetailBizC
import com.didi.commoninterfacelib.statusbar.StatusBarUtil

class SprPsgDetailActivity : BtsBaseOpActivity(), SafetyFeature.SafetyCallback, BtsPushComponent {

    companion object LAUNCHER {
        /**
         * Overwrites any component already set on src, so the caller's extras are kept but the
         * target is always this activity.
         */
        fun start(context: Context, src: Intent) {
            src.component = ComponentName(context, SprPsgDetailActivity::class.java)
            context.startActivity(src)
        }
    }

    private var bizC: SprPsgDetailBizC? = null

    private val componentAction = object : ComponentAction() {
        override fun onRefreshAction(refreshAction: BtsRefreshAction) {
            super.onRefreshAction(refreshAction)

            // Map the refresh loading type to the store's loading state
            val state = when (refreshAction.loadingType) {
                // For example, loadingType 1 becomes state 2, 2 becomes 8, and any other value,
                // such as 0, becomes 1.
                1 -> 2
                2 -> 8
                else -> 1
            }
            // While resumed only the state is passed; otherwise the update also carries the
            // store's psgId.
            if (isResume()) {
                bizC?.getStore()?.updateState(state)
            } else {
                bizC?.getStore()?.updateState(bizC?.getStore()?.psgId, state)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, true, resources.getColor(android.R.color.transparent))

        sendOpEventWithArgs(getOpPageId(), "op_detail_psg_op_field")
        setContentView(R.layout.bts_detail_page_activity)
        // Drop view models left from an earlier instance before creating a fresh one
        viewModelStore.clear()
        // The view model is initialized from the launching intent before bizC is constructed.
        ViewModelProviders.of(this)
            .get(SprPsgDetailVm::class.java)
            .init(this, intent)
        bizC = SprPsgDetailBizC(this)
        // From here on bizC receives this activity's lifecycle callbacks.
        lifecycle.addObserver(bizC!!)
    }

    // State is intentionally not saved
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * Back presses go to bizC first; the default behavior runs only when bizC is null or reports
     * that it did not handle the press.
     */
    override fun onBackPressed() {
        if (bizC == null) {
            super.onBackPressed()
            return
        }

        if (!bizC!!.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun getComponentAction(): ComponentAction? {
        return componentAction
    }

    /**
     * Status falls back to 0 when there is no store or status, while psgId and orderId may be
     * passed as null.
     */
    override fun getAttrs(): Map<String, Any> = BtsPush20ParamsBuilder()
        .putPsgId(bizC?.getStore()?.psgId)
        .putOrderId(bizC?.getStore()?.orderId)
        .putStatus(bizC?.getStore()?.status ?: 0).build()

    override fun getPsgId(): String? {
        return bizC?.getStore()?.psgId
    }

    override fun getFromSource(): String? {
        return "100502"
    }

    override fun getOpPageId(): String? {
        return "op_spr_detail_psg"
    }

    override fun getPageId(): String? {
        return "su_psg_detail"
    }

    override fun logOpPopFinish() {
        super.logOpPopFinish()
        // Posts the same op field event that onCreate sends, this time with false.
        postOpEvent("op_detail_psg_op_field", false)
    }

    override fun isNeedHandlePush(): Boolean {
        return true
    }

    override fun getComponentType() = "page"
}
