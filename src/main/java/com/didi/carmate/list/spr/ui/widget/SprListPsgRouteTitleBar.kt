/*
 * Lays out a transparent title bar with a title and a toggle arrow. The arrow's rotation stands
 * for the expanded state: rotateArrow sets it from a progress value, and a tap reports to
 * TitleBarListener whether it is at exactly 180 degrees. getMaxMoveHeight and getMaxMoveWidth give
 * distances based on the title's current position.
 */
package com.didi.carmate.list.spr.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.list.ListResources
import com.didi.carmate.list.databinding.SprListPsgOrderTitleBarBinding

/**
 * bts 行程信息卡片标题栏
 * - 标题与展开箭头
 */
class SprListPsgRouteTitleBar @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) :ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The bar height in pixels, read once at construction from a dimension resource.
     */
    val tiltebarHeight = resources.getDimensionPixelSize(ListResources.DimenRes.bts_list_title_bar_height)

    var binding: SprListPsgOrderTitleBarBinding

    var mEventListener: TitleBarListener? = null

    init {

        binding = SprListPsgOrderTitleBarBinding.inflate(LayoutInflater.from(context), this, true)

        binding.titleBar.setBackgroundColor(context.resources.getColor(ListResources.ColorRes.transparent))

        binding.btsListRouteBarTitleArrow.setOnClickListener(ArrowClickListener(binding, this))
    }

    fun setTitle(title: String?) {
        binding.btsListRouteBarTitle.text = title
    }

    fun getMaxMoveHeight() : Int {
        // This is the distance from the title's top to the top it would have if centered in a bar
        // of tiltebarHeight, using integer division. For example, top 40, height 20 and bar height
        // 60 give 40 - (60 - 20) / 2 = 20.
        return binding.btsListRouteBarTitle.top - (tiltebarHeight - binding.btsListRouteBarTitle.height) / 2
    }

    // 标题在水平方向上可移动的最大距离
    fun getMaxMoveWidth() : Int =  (binding.root.width - binding.btsListRouteBarTitle.left - binding.btsListRouteBarTitle.width) / 2

    /**
     * 设置箭头旋转角度
     * @param progress 旋转进度，1 对应 180 度
     */
    fun rotateArrow(progress: Float) {
        // The progress is not clamped. For example, 0.5 gives 90 degrees, and 1.5 gives 270
        // degrees.
        binding.btsListRouteBarTitleArrow.rotation = 180 * progress
    }


    interface TitleBarListener {

        fun onArrowToggle(expand: Boolean)
    }

    // arrow 响应箭头
    class ArrowClickListener(
        private val binding: SprListPsgOrderTitleBarBinding,
        private val bar: SprListPsgRouteTitleBar
    ) : SafeClickListener() {

        override fun onSafeClick(v: View) {

            // The check uses exact equality. After rotateArrow(1f) this passes true, while a
            // rotation of 179.9 passes false.
            bar.mEventListener?.onArrowToggle(binding.btsListRouteBarTitleArrow.rotation == 180f)
        }

    }
}
