/*
 * Binds operation info to a card on the passenger publish page: title and description text, an
 * arrow shown only when a URL exists, and an optional image sized after layout. bindInfo hides the
 * whole card on null info and otherwise shows it. It then installs a click listener that reports
 * the URL to the callback and dispatches it. The callback is optional, and without it a click
 * still dispatches.
 */
package com.didi.carmate.spr.publish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.publish.R
import com.didi.carmate.spr.publish.psg.model.SprPubPsgOperationInfo
import com.didi.carmate.widget.ui.BtsArrowView

/**
 * @Description: 乘客发单页运营位卡片
 */
class SprPubPsgOperationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Called on every card click with the raw URL, which may be null or empty.
     */
    interface OperationCallback {
        fun onUrlClick(url: String?)
    }

    private var callback: OperationCallback? = null
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.operation_title) }
    private val tvDesc: TextView by lazy { findViewById<TextView>(R.id.operation_info) }
    /**
     * Internal so ImageSizer can resize it and read its measured width.
     */
    internal val ivOperationImage: ImageView by lazy { findViewById<ImageView>(R.id.operation_image) }
    private val ivRightArrow: View by lazy { findViewById<BtsArrowView>(R.id.operation_right_arrow) }

    init {
        inflate(context, R.layout.spr_pub_psg_operation_view, this)
    }

    fun setCallback(cb: OperationCallback) {
        this.callback = cb
    }

    /**
     * Title and description are set to empty text when absent, so text from an earlier info is not
     * left behind.
     */
    fun bindInfo(info: SprPubPsgOperationInfo?) {
        if (info == null) {
            DensityUtils.hide(this)
            return
        }
        DensityUtils.show(this)
        val title = info.title
        if (title != null) {
            if (!title.message.isNullOrEmpty()) {
                title.bindView(tvTitle)
            } else {
                tvTitle.text = ""
            }
        } else {
            tvTitle.text = ""
        }
        val desc = info.desc
        if (desc != null) {
            if (!desc.message.isNullOrEmpty()) {
                desc.bindView(tvDesc)
            } else {
                tvDesc.text = ""
            }
        } else {
            tvDesc.text = ""
        }
        if (info.url.isNullOrEmpty()) {
            DensityUtils.hide(ivRightArrow)
        } else {
            DensityUtils.show(ivRightArrow)
        }
        // Only an info with positive width and height and a non-empty image URL is sized, which
        // keeps ImageSizer's division by width away from zero.
        val info1 =
            if (info.width != null && info.height != null && !info.imgUrl.isNullOrEmpty() && info.width!! > 0 && info.height!! > 0) {
                info
            } else {
                null
            }
        // Image height is scaled to the measured width, so wait for layout
        info1?.let { i ->
            ivOperationImage.post(ImageSizer(i, this@SprPubPsgOperationView))
        }
        // Set again on each bind, so a click uses the latest info.
        setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                callback?.onUrlClick(info.url)
                // Dispatch is skipped for null or empty URLs, but the callback above still
                // receives them.
                info.url?.let { url ->
                    if (url.isNotEmpty()) {
                        Dispatcher.getInstance().dispatch(context, info.url)
                    }
                }
            }
        })
    }


}
