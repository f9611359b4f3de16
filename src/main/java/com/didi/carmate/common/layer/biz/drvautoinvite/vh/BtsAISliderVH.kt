/*
 * Shows a numeric setting as a seek bar whose progress counts interval-sized steps from start,
 * with the current value and its suffix above the bar and the start and end labels below it. While
 * the user drags, only the shown value changes. On release, the value is written back into the
 * item as a string and sent to the callback. Both listeners return early until bind has set an
 * item.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.vh

import android.content.Context
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsSliderSettingItem

/**
 * 滑块配置项：start..end 按 interval 取值，松手时回调新值。
 */
class BtsAISliderVH(context: Context) : BtsAIBaseVH(context) {

    interface SliderCallback {
        fun onSliderChanged(name: String, value: String?)
    }

    var callback: SliderCallback? = null

    private val valueView = TextView(context)
    private val seekBar = SeekBar(context)
    private val startView = TextView(context)
    private val endView = TextView(context)
    private var item: BtsSliderSettingItem? = null

    init {
        addView(valueView)
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val ends = LinearLayout(context)
        ends.addView(startView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        ends.addView(endView)
        addView(ends, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                val it = item ?: return
                if (fromUser) {
                    showValue(it, valueOf(it, progress))
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
                val it = item ?: return
                setProgressValue(bar?.progress ?: 0)
                callback?.onSliderChanged(it.name ?: return, it.value)
            }
        })
    }

    /**
     * An interval of zero or less falls back to 1, so the divisions in bind never divide by zero.
     */
    private fun step(item: BtsSliderSettingItem) = if (item.interval > 0) item.interval else 1

    /**
     * Example: start 10, interval 5 and progress 3 give 25.
     */
    private fun valueOf(item: BtsSliderSettingItem, progress: Int) = item.start + progress * step(item)

    private fun showValue(item: BtsSliderSettingItem, value: Int) {
        valueView.text = value.toString() + (item.suffix?.message ?: "")
    }

    /**
     * 把进度换成值写回配置项（用户拖动或测试时调用）。
     */
    fun setProgressValue(progress: Int) {
        val it = item ?: return
        seekBar.progress = progress
        // The progress is read back from the bar rather than from the argument, because the bar
        // keeps it within 0..max.
        val value = valueOf(it, seekBar.progress)
        it.value = value.toString()
        showValue(it, value)
    }

    fun getSeekBar(): SeekBar = seekBar

    fun bind(item: BtsSliderSettingItem) {
        this.item = item
        bindTitle(item.title)
        // This is the whole number of steps from start to end, and never below 0. Example: start
        // 10, end 32 and interval 5 give a max of 4, so the highest value reached is 30, not 32.
        seekBar.max = Math.max(0, (item.end - item.start) / step(item))
        // A missing or non-numeric stored value is shown as start.
        val value = item.value?.toIntOrNull() ?: item.start
        seekBar.progress = (value - item.start) / step(item)
        showValue(item, value)
        item.startText?.bindView(startView)
        item.endText?.bindView(endView)
        addDivider(item.isShowDivider())
    }
}
