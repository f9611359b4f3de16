/*
 * Runs a sliding panel with two stops over a map. It binds a peek stop and a full stop on the
 * scroll view and turns each scroll callback into a 0..1 slide fraction. That fraction fires the
 * expand and collapse hooks that subclasses override, and it shows or hides the top content. Once
 * a scroll settles, the map viewport is resized through the shared BtsMapVm from the on-screen
 * positions of anchor views. A back press first collapses a fully open panel and only finishes the
 * activity otherwise.
 */
package com.didi.carmate.list.spr.controller

import android.os.Build
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.fragment.app.FragmentActivity
import com.didi.carmate.common.mvvm.map.BtsMapVm
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.BtsScrollDynamicView
import com.didi.carmate.list.ListResources
import com.didi.sdk.util.ThreadUtils

open class SprListDrvSlidingMapController(activity: FragmentActivity) :
        SprBaseActivityResultController(activity),
        BtsScrollDynamicView.ScrollListener {

    companion object {
        /**
         * Compared against differences between settled offsets, not times: settled positions less
         * than 20 apart do not re-adjust the map.
         */
        private const val MIN_SCROLL_TIME = 20
        /**
         * The top content is hidden once slideOffset reaches 1/1.16, about 0.862.
         */
        private const val TOP_SCALE_ALPHA_RATE = 1.16f
    }

    val scrollView: BtsScrollDynamicView?
    val topContent: LinearLayout?
    private val topAnchor: View
    private val bottomTopAnchor: View
    private val bottomBottomAnchor: View

    val lightBgColor: Int
    val peekHeight: Int
    private val mapViewModel: BtsMapVm
    /**
     * Last computed fraction, kept between callbacks; handleBackPress checks it for exactly 1.
     */
    private var slideOffset: Float = 0.toFloat()
    /**
     * Starts true, so the first rise above 0.95 calls onContentExpanded.
     */
    private var collapsed = true
    /**
     * -1 means no settled position has been recorded yet, so the first settle always adjusts the
     * map.
     */
    private var lastSlideY: Int = -1
    private val screenHeight: Int
    private val minPeekHeight: Int

    init {
        scrollView = activity.findViewById(ListResources.Ids.spr_drv_list_scroll_view)
        topContent = activity.findViewById(ListResources.Ids.top_content)
        topAnchor = activity.findViewById(ListResources.Ids.top_anchor)
        bottomTopAnchor = activity.findViewById(ListResources.Ids.bottom_top_anchor)
        bottomBottomAnchor = activity.findViewById(ListResources.Ids.bottom_bottom_anchor)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lightBgColor = activity.resources
                    .getColor(ListResources.ColorRes.bts_palette_bg_light, activity.theme)
        } else {
            @Suppress("DEPRECATION")
            lightBgColor = activity.resources.getColor(ListResources.ColorRes.bts_palette_bg_light)
        }

        peekHeight = (ScreenUtils.getScreenHeight() * 0.382f).toInt()
        scrollView?.bindConfigs(
                BtsScrollDynamicView.ScrollConfig(1, peekHeight, 1),
                BtsScrollDynamicView.ScrollConfig(2, -1, 1))
        scrollView?.setFlingType(2)
        scrollView?.addScrollListener(this)

        // Deferred through ThreadUtils.post so the first adjustment runs after construction, once
        // mapViewModel and the size fields below are assigned.
        ThreadUtils.post { adjustMapViewport(0f) }

        mapViewModel = ViewModelProviders.of(activity).get(BtsMapVm::class.java)
        screenHeight = ScreenUtils.getScreenHeight()
        // Viewport adjustment is skipped when less than a quarter of the screen stays visible
        // above the panel.
        minPeekHeight = screenHeight / 4
    }

    override fun onScrollChanged(id: Int, maxOffset: Int, offset: Int, state: Int, settled: Boolean) {
        // 透传scroll状态，以便Scroll后对map进行适配
        when (id) {
            1 -> {
                // On the peek stop, positive offsets are ignored.
                if (offset > 0) {
                    return
                }
            }
            2 -> {
                // At offset 0, the full stop only acts when the state is 1 and settled. It then
                // updates the map and calls onContentCollapsed without touching the collapsed
                // flag.
                if (offset == 0 && state == 1 && settled) {
                    updateSlidePosition(offset, slideOffset)
                    onContentCollapsed()
                    return
                } else if (offset == 0) {
                    return
                }
            }
        }

        // E.g. offset 600 with maxOffset 800 gives 0.75. A maxOffset of 0 counts as fully open,
        // which avoids a float division by zero.
        slideOffset = if (maxOffset == 0) 1f else offset.toFloat() / maxOffset
        if (slideOffset > 1f) {
            slideOffset = 1f
        }

        // The hooks fire only on crossings of 0.95, not on every callback.
        if (slideOffset > 0.95f) {
            if (collapsed) {
                onContentExpanded()
            }
            collapsed = false
        } else {
            if (!collapsed) {
                onContentCollapsed()
            }
            collapsed = true
        }

        topContent?.apply {
            // 顶部当slideOffset>=1/TOP_SCALE_ALPHA_RATE时，变为完全透明并隐藏。
            val alpha = (1f - slideOffset * TOP_SCALE_ALPHA_RATE)
            if (alpha <= 0f) {
                ViewUtils.hide(this)
            } else {
                ViewUtils.show(this)
            }
            this.alpha = if (alpha <= 0f) 0f else 1f
        }

        // The map is adjusted only when the scroll has settled in state 1, not while dragging.
        if (state == 1 && settled) {
            updateSlidePosition(offset, slideOffset)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        scrollView?.removeScrollListener(this)
    }

    /**
     * 适配地图方式为，取得顶部导航条位置为Top， 取得底部两个导航条位置为Top和Bottom。
     */
    private fun adjustMapViewport(slideOffset: Float) {
        val bottomTopLoc = ViewUtils.getLocationOnScreen(bottomTopAnchor)
        val bottomBottomLoc = ViewUtils.getLocationOnScreen(bottomBottomAnchor)
        // Vertical distance between the two bottom anchors, used as the map's bottom offset.
        val bottomOffset = bottomBottomLoc[1] - bottomTopLoc[1]

        val visibleHeight = screenHeight - bottomOffset

        // E.g. on a 2000 px screen minPeekHeight is 500; a bottomOffset of 1600 leaves 400
        // visible, so the map is left as is.
        if (slideOffset > 0.6f || visibleHeight < minPeekHeight || bottomOffset < 0) {
            // 滑动超过60% 或者 可见区域不足1/4 的时候不再适配
            return
        }

        val topLoc = ViewUtils.getLocationOnScreen(topAnchor)

        mapViewModel.setMapTop(topLoc[1], true)
        mapViewModel.setMapOffset(bottomOffset, true)
    }

    private fun updateSlidePosition(offset: Int, slideOffset: Float) {
        // E.g. last settle at 300 and a new one at 310 differ by 10 < 20, so only lastSlideY is
        // updated.
        if (lastSlideY != -1 && Math.abs(lastSlideY - offset) < MIN_SCROLL_TIME) {
            lastSlideY = offset
            return
        }
        lastSlideY = offset
        adjustMapViewport(slideOffset)
    }


    fun handleBackPress(activity: FragmentActivity?) {
        // 有卡片可以滑动
        val currentConfig = scrollView?.currentConfig
        // A fully open panel on the full stop is moved back to the peek stop instead of closing
        // the activity.
        if (currentConfig != null && currentConfig.markId == 2 && slideOffset == 1f) {
            scrollView?.moveToConfig(1)
            return
        }

        activity?.finish()
    }

    override fun onLayoutFinished() {}

    /**
     * Hook for subclasses, called when the slide fraction rises above 0.95.
     */
    open fun onContentExpanded() {

    }

    /**
     * Hook for subclasses, called when the fraction falls back to 0.95 or below, or when the full
     * stop settles at offset 0.
     */
    open fun onContentCollapsed() {
    }
}
