/*
 * Renders a notice tip as a row with an optional left icon, an optional close button and a
 * rich-text title, and opens the tip's url when the row is tapped. The layout is inflated and the
 * child views are looked up during construction, so bind can be called right after the view is
 * created. Closing is handed to an OperationCallback supplied through setCallback. If no callback
 * is set, tapping close does nothing.
 */
package com.didi.carmate.common.spr.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.ResIds
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.widget.ui.BtsCloseView

class SprDrvOperationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    /**
     * Fixed icon height in pixels, converted from 34 dp; the icon width is derived from it and the
     * aspect ratio.
     */
    private val iconHeight = DensityUtils.dp2px(34)
    private lateinit var iconView: ImageView
    private lateinit var closeView: BtsCloseView
    private lateinit var titleView: TextView

    init {
        View.inflate(context, ResIds.Layout.spr_drv_operation_view, this)
        initView()
    }

    private fun initView() {
        iconView = findViewById(ResIds.Id.spr_drv_op_left_icon)
        closeView = findViewById(ResIds.Id.spr_drv_op_close)
        titleView = findViewById(ResIds.Id.spr_drv_op_title)
    }

    private var callback: OperationCallback? = null

    fun setCallback(callback: OperationCallback) {
        this.callback = callback
    }

    private fun applyIconAspect(info: SprDrvNoticeIconInfo) {
        info.getAspectRatio()
            .takeIf { it > 0 }
            ?.also {
                // Width scales with the fixed height: a ratio of 2.0 with a 34 dp height gives 68
                // dp. A ratio of 0 is filtered out above, so the current layout width stays
                // unchanged.
                val w = (it * iconHeight).toInt()
                iconView.layoutParams = iconView.layoutParams.apply {
                    this.width = w
                }
            }
    }

    fun bind(data: SprDrvNoticeTips) {
        if (data.canShowIcon()) {
            DensityUtils.show(iconView)
            val iconInfo = data.iconInfo
            if (iconInfo != null) {
                applyIconAspect(iconInfo)
                val url = iconInfo.iconLeft
                if (!url.isNullOrEmpty()) {
                    ImageLoader2.get(context).load(url, iconView)
                }
            }
        } else {
            DensityUtils.hide(iconView)
        }

        if (data.canClose()) {
            DensityUtils.show(closeView)
            closeView.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(v: View) {
                    callback?.onClose(this@SprDrvOperationView, data)
                }
            })
        } else {
            DensityUtils.hide(closeView)
            // Clearing the listener means a view rebound with a non-closable tip does not keep the
            // previous tip's close action.
            closeView.setOnClickListener(null)
        }

        data.text?.also { text ->
            if (text.msgFont.isNullOrEmpty()) {
                //默认使用24号字体
                text.msgFont = "24"
            }
            text.bindView(titleView)
        }

        // The row listener is replaced on every bind. When the tip's url is null, a tap does
        // nothing.
        setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                data.url?.also {
                    Dispatcher.getInstance().openUrl(context, it)
                }
            }
        })
    }

    interface OperationCallback {
        fun onClose(view: SprDrvOperationView, tips: SprDrvNoticeTips)
    }
}
