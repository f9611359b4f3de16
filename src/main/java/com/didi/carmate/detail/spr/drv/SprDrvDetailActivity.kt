/*
 * Hosts the driver-side detail screen. onCreate first sets up SprDrvDetailViewModel from the
 * launch intent, then creates SprDrvDetailBizC and registers it as a lifecycle observer. Most
 * overrides read the detail id, trip, city and type from biz's store, so they give nulls or 0
 * until onCreate has run. Push refreshes arrive through componentAction, which turns the loading
 * type into a state and writes it to the store. Back presses go to biz before the default
 * handling.
 */
package com.didi.carmate.detail.spr.drv

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils

import androidx.lifecycle.ViewModelProviders

import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.common.push20.handle.AttrsBuilder
import com.didi.carmate.common.push20.handle.ComponentAction
import com.didi.carmate.common.push20.model.action.BtsRefreshAction
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.func.safety.SafetyFeature
import com.didi.carmate.detail.spr.drv.a.SprDrvDetailViewModel
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel
import com.didi.carmate.detail.spr.drv.v.c.SprDrvDetailBizC
import com.didi.commoninterfacelib.statusbar.StatusBarUtil

class SprDrvDetailActivity: BtsBaseOpActivity(), SafetyFeature.SafetyCallback {

    private var biz: SprDrvDetailBizC? = null

    private val componentAction: ComponentAction = object : ComponentAction() {
        override fun onRefresh(refreshAction: BtsRefreshAction) {
            super.onRefresh(refreshAction)
            // Loading type 1 becomes state 2 and 2 becomes 8; any other value falls back to 1.
            val state = when (refreshAction.loadingType) {
                1 -> 2
                2 -> 8
                else -> 1
            }

            // In the foreground the current state is updated directly; otherwise the update is
            // keyed by the store's detail id.
            if (isResume) {
                biz?.getStore()?.updateState(state)
            } else {
                biz?.getStore()?.updateStateById(biz?.getStore()?.getDetailId(), state)
            }
        }
    }

    companion object {
        /**
         * Reuses the caller's intent with its extras and only points its component at this
         * activity.
         */
        fun start(context: Context, src: Intent) {
            context.startActivity(src.apply {
                this.component = ComponentName(context, SprDrvDetailActivity::class.java)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, true, resources.getColor(android.R.color.transparent))
        sendOpEventWithArgs(getOpPageName(), "op_detail_drv_op_field")
        // Clearing the store first means the get below always builds a new SprDrvDetailViewModel
        // instead of returning a retained one.
        viewModelStore.clear()
        setContentView(DetailResources.Layout.bts_detail_outmap_page_activity)

        val model = ViewModelProviders.of(this).get(SprDrvDetailViewModel::class.java)
        model.setup(this, intent)

        biz = SprDrvDetailBizC(this)
        biz?.let { lifecycle.addObserver(it) }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // State is deliberately not saved here.
    }

    override fun onBackPressed() {
        // A missing biz counts as unhandled, so the default back behaviour runs.
        val hasHandle = biz?.handleBackPressed() ?: false
        if (!hasHandle) {
            super.onBackPressed()
        }
    }

    override fun getPageId(): String {
        return "su_drv_detail"
    }

    override fun getComponentAction(): ComponentAction? {
        return componentAction
    }

    override fun getAttrs(): MutableMap<String, Any> {
        // Each missing store value is passed as null, except the state, which falls back to 0.
        return AttrsBuilder()
                .putDetailId(biz?.getStore()?.getDetailId())
                .putTripId(biz?.getStore()?.getTripId())
                .putCityId(biz?.getStore()?.getCityId())
                .putState(biz?.getStore()?.getType() ?: 0)
                .build()
    }

    override fun getDetailId(): String? {
        return biz?.getStore()?.getDetailId()
    }

    override fun isNeedHandlePush(): Boolean {
        return true
    }

    override fun getFromSource(): String {
        return "100703"
    }

    override fun logOpPopFinish() {
        super.logOpPopFinish()
        updateOpField()
    }

    private fun updateOpField() {
        // The flag is sent as true only when it equals "1". It is then set to "0", so later pops
        // send false while the same model stays. With no model or an empty flag, false is sent.
        if (biz?.getStore() != null && (biz?.getStore()?.getModel() as SprDrvDetailModel?) != null
                && !(biz?.getStore()?.getModel() as SprDrvDetailModel?)?.isNeedRequestOp.isNullOrEmpty()) {
            postOpEvent("op_detail_drv_op_field", TextUtils.equals("1", (biz?.getStore()?.getModel() as SprDrvDetailModel?)?.isNeedRequestOp))
            (biz?.getStore()?.getModel() as SprDrvDetailModel?)?.isNeedRequestOp = "0"
        } else {
            postOpEvent("op_detail_drv_op_field", false)
        }
    }

    override fun getOpPageName(): String {
        return "op_spr_detail_drv"
    }
}
