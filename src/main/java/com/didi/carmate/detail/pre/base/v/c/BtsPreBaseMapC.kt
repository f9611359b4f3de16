/*
 * Computes map padding from where overlay views sit on screen and hands it to the view model.
 * Subclasses supply the views above the map, an anchor view and a bottom view. updatePadding waits
 * until the anchor has been laid out, then fills topPadding from the visible views' positions and
 * the gap between the anchor and the bottom view, and adds both padding objects to the view
 * model's setters. The two padding objects last as long as the controller, so any side a run does
 * not set keeps its earlier value.
 */
package com.didi.carmate.detail.pre.base.v.c

import android.view.View
import com.didi.beatles.im.access.callback.MapCallbackProvider
import com.didi.carmate.common.base.ui.BtsBaseOpActivity
import com.didi.carmate.common.map.MapUtils
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.detail.base.vm.BtsBaseVm
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.store.BtsDetailStore

abstract class BtsPreBaseMapC<Model : BtsDetailBaseModel, Store : BtsDetailStore<Model>,
        Vm : BtsBaseVm<Model, Store>>(
    activity: BtsBaseOpActivity
) : BtsPreBaseBizC<Model, Store, Vm>(activity), MapCallbackProvider {

    /**
     * topPadding carries left, right, top and bottom. bottomPadding gets only its bottom set, and
     * only for the driver styles handled below.
     */
    private val topPadding = MapUtils.MapPadding()
    private val bottomPadding = MapUtils.MapPadding()

    protected abstract fun getExtraViews(): Array<View>?
    protected abstract fun getAnchorView(): View?
    protected abstract fun getBottomView(): View?

    protected fun updatePadding() {
        // Posting runs the work after pending layout, so locations and heights are measured. With
        // no anchor view, nothing runs.
        getAnchorView()?.post {
            topPadding.apply {
                val dp25 = DensityUtils.dp(25)
                left = dp25
                right = dp25
                this@BtsPreBaseMapC.getExtraViews()?.also {
                    // Top becomes the lowest visible bottom edge among the extra views. A null
                    // array leaves top unchanged.
                    top = this@BtsPreBaseMapC.maxVisibleBottom(*it)
                }

                getBottomView()?.also { b ->
                    val anchor = getAnchorView()
                    if (null == anchor) {
                        return@also
                    }
                    // This is the gap from the anchor's top to the bottom view's top. For example,
                    // a bottom view at y 1800 and an anchor at y 1200 give 600.
                    val bottom = ViewUtils.getLocation(b)[1] - ViewUtils.getLocation(anchor)[1]
                    val model = getStore().model
                    if (model is BtsDetailDriverModel) {
                        when (model.viewStyle) {
                            // these styles also reserve the anchor view's height as bottom padding
                            2, 3, 4 -> {
                                // With an anchor height of 300 and a gap of 600,
                                // bottomPadding.bottom becomes 300 and topPadding.bottom becomes
                                // 300.
                                anchor.height.also {
                                    bottomPadding.bottom = it
                                    this.bottom = bottom - it
                                }
                            }
                            else -> {
                                this.bottom = bottom
                            }
                        }
                    } else {
                        this.bottom = bottom
                    }
                }
            }
            applyTopPadding()
            applyBottomPadding()
        }
    }

    /**
     * Returns 0 when no view is visible. Null and non-visible entries are skipped, and height is
     * added to each y to get its bottom edge.
     */
    private fun maxVisibleBottom(vararg views: View?): Int {
        var bottomMax = 0
        views.forEach {
            it?.also {
                if (it.visibility == View.VISIBLE) {
                    val bottom = ViewUtils.getLocation(it)[1] + it.height
                    bottomMax = bottom.coerceAtLeast(bottomMax)
                }
            }
        }
        return bottomMax
    }

    private fun applyTopPadding() {
        getVm().topPaddingSetter.add(topPadding)
    }

    private fun applyBottomPadding() {
        getVm().bottomPaddingSetter.add(bottomPadding)
    }
}
