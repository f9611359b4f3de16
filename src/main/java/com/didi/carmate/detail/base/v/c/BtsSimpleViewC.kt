/*
 * Base for simple components whose views are placed into a container supplied by the caller, with
 * an empty tag and layout id 0 so no layout is inflated.
 */
package com.didi.carmate.detail.base.v.c

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.mvvm.v.c.BtsBaseViewC

/**
 * 简单性质的组件
 * 自己在rootView上可以填充各种view，然后通过自己的上下文添加和移除
 */
abstract class BtsSimpleViewC : BtsBaseViewC {

    /**
     * The container comes from the constructor and is returned unchanged by getContainer.
     */
    constructor (context: FragmentActivity, contaienr: ViewGroup): super(context) {
        this.container = contaienr
    }

    private var container: ViewGroup

    override fun getTag2() = ""
    override fun getContainer() = container
    override fun getLayoutId() = 0

}
