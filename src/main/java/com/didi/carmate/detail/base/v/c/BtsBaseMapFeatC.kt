/*
 * Computes map paddings from the on-screen positions of the subclass's top, bottom and overlay
 * views and publishes them to the view model. Subclasses call refreshMapMargin or postMapMargin,
 * which defers the work with a post on the top view. The deferred block fills mapMargin and, for
 * some driver view styles, bestMapMargin. It then assigns both to the view model's live data.
 */
package com.didi.carmate.detail.base.v.c

import android.view.View
import com.didi.beatles.im.access.callback.MapCallbackProvider
import com.didi.carmate.common.map.MapUtils
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.base.vm.BtsBaseVm
import com.didi.carmate.detail.base.m.m.BtsDetailBaseModel
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.store.BtsDetailStore
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger

abstract class BtsBaseMapFeatC<Model : BtsDetailBaseModel, Store : BtsDetailStore<Model>,
        Vm : BtsBaseVm<Model, Store>>(detailContext: DetailContext)
    : BtsBaseFeatC<Model, Store, Vm>(detailContext), MapCallbackProvider {

    /**
     * Visible overlay views set the top padding. A null array leaves the previous top value in
     * place.
     */
    protected abstract fun getOverlayViews(): Array<View?>?
    protected abstract fun getTopView(): View?
    protected abstract fun getBottomView(): View?

    //地图上下边距
    private val mapMargin = MapUtils.MapPadding()

    //最佳视野区域
    private val bestMapMargin = MapUtils.MapPadding()

    /**
     * 刷新地图边距
     */
    protected fun refreshMapMargin() {
        postMapMargin(0)
    }

    /**
     * If getTopView() returns null, nothing is posted and no margins are pushed.
     */
    protected fun postMapMargin(offsetY: Int) {
        getTopView()?.let {
            // Posting runs the block after the top view's pending layout, so positions and heights
            // are measured rather than zero.
            it.post(Runnable { //避免首次还未显示就拿边距了
                mapMargin.left = DensityUtils.dp2px(25)
                mapMargin.right = DensityUtils.dp2px(25)
                //与地图顶部重合区域的子view
                getOverlayViews()?.let {
                    // Top padding is the lowest screen bottom among visible overlay views, or 0
                    // when none are visible.
                    mapMargin.top = findMaxBottom(*it)
                }
                val topView = getTopView()
                val bottomView = getBottomView()
                if (topView != null && bottomView != null) {
                    val top = ViewUtils.getLocationOnScreen(topView)[1]
                    val bottom = ViewUtils.getLocationOnScreen(bottomView)[1]
                    // The bottom padding starts as the vertical distance between the tops of
                    // topView and bottomView on screen.
                    val height = bottom - top

                    val model = getStore2().getModel()

                    // For driver models with view style 2, 3 or 4, the top view's height moves out
                    // of mapMargin.bottom and into bestMapMargin.bottom. In other cases
                    // bestMapMargin keeps its previous values.
                    if ((model is BtsDetailDriverModel) &&
                            (model.viewStyle == 2 || model.viewStyle == 3 || model.viewStyle == 4)) {
                        bestMapMargin.bottom = topView.height
                        mapMargin.bottom = height - topView.height
                    } else {
                        mapMargin.bottom = height
                    }
                    //最大不能超过中间部分视图的高度，地图不遮挡上部文本
                    //如果没有offsetY传入，那么默认是0
                    val maxBottom = ScreenUtils.getScreenHeight() - offsetY - mapMargin.top
                    // The cap is screenHeight − offsetY − top. For example, a 2000px screen with
                    // offsetY 0 and top 300 gives a cap of 1700, so a height of 1800 is clamped to
                    // 1700.
                    if (mapMargin.bottom > maxBottom) {
                        mapMargin.bottom = maxBottom
                    }
                }

                // The same two MapPadding instances are assigned on every call, and their fields
                // are mutated in place between pushes.
                pushMapMargin()
                pushBestMapMargin()
            })
        }
    }

    private fun findMaxBottom(vararg views: View?): Int {
        var maxBottom = 0
        for (view in views) {
            if (view != null && view.visibility == View.VISIBLE) {
                maxBottom = Math.max(
                        ViewUtils.getLocationOnScreen(view)[1] + view.height, maxBottom)
            }
        }
        return maxBottom
    }

    private fun pushMapMargin() {
        //地图顶部区域和底部区域，一旦变动，同步到设置好的地图边距中
        Logger.getLogService().info(getTag2(), StringUtils2.toLogString("------------mapMargin", mapMargin))
        getVm().getMapMarginData().data = mapMargin
    }

    private fun pushBestMapMargin() {
        //地图底部，移除一个合适的区域，使得地图有更合适的一个视野区域
        Logger.getLogService().info(getTag2(), StringUtils2.toLogString("------------best mapMargin", bestMapMargin))
        getVm().getBestMapMarginData().data = bestMapMargin
    }


}
