/*
 * Runs user actions for the passenger pre-detail page. The "confirm_invite_drv" action is handled
 * here with an InviteDrvFunc dialog built from the store's route id, order number and invite info.
 * Other enabled actions go to the base executor. On a successful invite the callback only sets
 * needsRefresh, and the next onResume calls updateState(1) once. Cancel and error call
 * updateState(1) right away.
 */
package com.didi.carmate.detail.spr.pre.psg.v.c

import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.layer.biz.cashier.Cashier.CashierHost as CashierCallback
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.pre.psg.func.InviteDrvFunc
import com.didi.carmate.detail.base.v.c.store
import com.didi.carmate.detail.cm.BtsActionExecutor
import com.didi.carmate.detail.spr.pre.psg.a.SprPsgPreDetailHost
import com.didi.carmate.detail.spr.pre.psg.m.a.SprPsgPreDetailStore
import com.didi.carmate.detail.spr.pre.psg.m.m.SprPsgPreDetailModel
import com.didi.carmate.microsys.Logger

class SprPsgPreDetailActionC(context: BtsBaseOpActivity, role: Int) 
    : BtsActionExecutor<SprPsgPreDetailModel, SprPsgPreDetailStore, SprPsgPreDetailHost>(context, role) {

    /**
     * Set only by the invite success callback and cleared in onResume, so a resume with no success
     * before it never triggers updateState.
     */
    private var needsRefresh = false

    override fun getTag2(): String = "SPR_PRE_DETAIL_ACTION"

    override fun getVmClass2() = SprPsgPreDetailHost::class.java

    /**
     * Returns true when the invite action is taken here and false for a non-null disabled action.
     * Otherwise the base class decides, and a null action reaches it because its type reads as
     * null.
     */
    override fun shouldSkipAction(action: BtsUserAction?): Boolean {
        if (action == null || action.enable) {
            if (action?.type == "confirm_invite_drv") {
                Logger.getInstance().d("confirm invite drv")
                // The dialog is built only when both route id and order number are non-null. If
                // either is missing, nothing is shown, yet true is still returned below.
                store.getRouteId()?.let { routeId ->
                    store.getOrderNo()?.let { orderNo ->
                        val inviteFunc = InviteDrvFunc(activity as FragmentActivity, routeId, orderNo, 
                            store.getInviteInfo(), object : InviteDrvFunc.Callback {
                                override fun onSuccess() {
                                    needsRefresh = true
                                }
                                override fun onCancel(reason: String) {
                                    updateState(1)
                                }
                                override fun onOpen(url: String) {
                                    val dispater = Dispatcher.getInstance()
                                    dispater.dispatch(activity, url)
                                }
                                override fun onError(code: Int) {
                                    updateState(1)
                                }
                                override fun onResult(callback: CashierCallback) {}
                            })
                        inviteFunc.show()
                    }
                }
                return true
            } else {
                return super.shouldSkipAction(action)
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Reload once after the invite flow has succeeded
        if (needsRefresh) {
            updateState(1)
            needsRefresh = false
        }
    }
}
