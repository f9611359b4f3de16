/*
 * Hosts the passenger pre-trip detail screen. onCreate sets a transparent status bar and the
 * shared detail layout, creates the SprPsgPreDetailHost view model and initialises it with the
 * launch intent, then builds SprPsgPreDetailBizC and registers it as a lifecycle observer. Back
 * presses go to that controller first, and setOpData hands only non-empty operation lists to
 * loadOps.
 */
package com.didi.carmate.detail.spr.pre.psg

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.detail.R
import com.didi.carmate.detail.spr.pre.psg.a.SprPsgPreDetailHost
import com.didi.carmate.detail.spr.pre.psg.v.c.SprPsgPreDetailBizC
import com.didi.commoninterfacelib.statusbar.StatusBarUtil
import com.didi.theonebts.operation.model.BtsOpBean

/**
 * 顺路乘客行程前详情页: 车主邀请乘客同行时乘客看到的行程(站点、方案、车主、价格), 底部按钮接受邀请.
 * 跳转参数同详情页 (BtsDetailLauncher 的 order_id / route_id / extra).
 */
class SprPsgPreDetailActivity : BtsBaseOpActivity() {

    private var bizC: SprPsgPreDetailBizC? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, true, resources.getColor(android.R.color.transparent))
        setContentView(R.layout.bts_detail_page_activity)
        // Drop view models left from an earlier instance before creating a fresh one
        viewModelStore.clear()
        // The host is set up before the next line runs, so it is already initialised when
        // SprPsgPreDetailBizC is constructed.
        ViewModelProviders.of(this)
            .get(SprPsgPreDetailHost::class.java)
            .init(this, intent)
        bizC = SprPsgPreDetailBizC(this)
        lifecycle.addObserver(bizC!!)
    }

    // State is intentionally not saved
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onBackPressed() {
        // A null controller and a false result both fall through to the default back handling;
        // only an explicit true consumes the press.
        if (bizC?.handleBackPressed() != true) {
            super.onBackPressed()
        }
    }

    /** 详情带来的运营位. */
    fun setOpData(ops: List<BtsOpBean>?) {
        if (!ops.isNullOrEmpty()) {
            loadOps(ops)
        }
    }

    override fun getFromSource(): String? {
        return "100410"
    }
}
