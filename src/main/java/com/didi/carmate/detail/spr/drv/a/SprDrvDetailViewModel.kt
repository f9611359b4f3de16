/*
 * ViewModel for the by-way driver trip detail page. Besides the detail data held in
 * SprDrvDetailStore, it keeps LiveData that the page's controllers share: content alpha and
 * visibility, the detail overlay, the auto-carpool switch and arrival at the destination. setup
 * passes the page's context and intent to the base init and must run before controllers are
 * created. switchAutoCarpool shows the new switch state at once and sends the toggle request with
 * the store's routeId.
 */
package com.didi.carmate.detail.spr.drv.a

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.didi.carmate.common.model.BtsBaseAlertInfoObject
import com.didi.carmate.detail.base.vm.BtsBaseVm
import com.didi.carmate.detail.spr.drv.m.SprAutoCarpoolRequest
import com.didi.carmate.detail.spr.drv.m.a.SprDrvDetailStore
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback

/**
 * 顺路司机行程详情页 ViewModel: 详情数据之外, 页面各部分共享的显示状态(内容区透明度/显隐、详情浮层、自动拼车开关、到达终点).
 */
class SprDrvDetailViewModel : BtsBaseVm<SprDrvDetailModel, SprDrvDetailStore>() {

    /** 详情浮层是否展开(展开时内容区的控制器卸下). */
    val detailVisible = MutableLiveData<Boolean>()

    /**
     * Exposed read-only through autoCarpoolState, so writes go through setAutoCarpoolState or
     * switchAutoCarpool.
     */
    private val autoCarpool = MutableLiveData<Boolean>()
    /**
     * Unlike autoCarpool, these three are handed out as MutableLiveData, so any holder can set
     * their values.
     */
    private val alpha = MutableLiveData<Float>()
    private val visible = MutableLiveData<Boolean>()
    private val finish = MutableLiveData<Boolean>()

    override fun createStore() = SprDrvDetailStore(this)

    /** 由页面在创建控制器前调用. */
    fun setup(context: Context, intent: Intent) {
        init(context, intent)
    }

    fun autoCarpoolState(): LiveData<Boolean> = autoCarpool

    fun setAutoCarpoolState(state: Boolean) {
        autoCarpool.value = state
    }

    fun alphaState(): MutableLiveData<Float> = alpha

    fun visibleState(): MutableLiveData<Boolean> = visible

    fun finishState(): MutableLiveData<Boolean> = finish

    /**
     * 切换自动拼车: 请求发出即按所求状态显示, 失败时由调用方回退.
     */
    fun switchAutoCarpool(state: Boolean, callback: BtsNetCallback<BtsBaseAlertInfoObject>) {
        // Set before sending, so observers see the requested state right away, even if the request
        // later fails.
        setAutoCarpoolState(state)
        // true maps to status 1 and false to 0. The result only reaches callback, so this method
        // never rolls the switch back itself.
        Logger.net().send(SprAutoCarpoolRequest(getStore().routeId, if (state) 1 else 0), callback)
    }

}
