/*
 * Base for view-model components without their own UI. Each call returns a new empty FrameLayout
 * on the host activity, and the layout id is 0, so nothing is inflated.
 */
package com.didi.carmate.detail.base.v.c

import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.detail.base.vm.BtsBaseVm
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel
import com.didi.carmate.detail.store.BtsDetailStore

/**
 * service性质的组件，没有界面，只有各种不同的功能
 */
abstract class BtsBaseServiceC<Model : BtsDetailBaseModel, Store : BtsDetailStore<Model>,
        Vm : BtsBaseVm<Model, Store>>(activity: BtsBaseOpActivity)
    : BtsBaseVmC<Model, Store, Vm>(activity) {
    override fun getContainer(): ViewGroup {
        return FrameLayout(getActivity2())
    }

    override fun getLayoutId(): Int {
        return 0
    }


}
