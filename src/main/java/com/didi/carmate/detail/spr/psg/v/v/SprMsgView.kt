/*
 * Shows an order notice as an icon with tappable text and acts as the view half of a
 * DetailMsgPresenter. bindList and clearMsg pass their work to a presenter built around this view.
 * bindMsg fills in the icon and text for one notice. The host sets the default icon, the half
 * background and the close action.
 */
package com.didi.carmate.detail.spr.psg.v.v

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.image.ImageLoader2
import com.didi.carmate.common.model.order.OrderNotice
import com.didi.carmate.common.utils.TextViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.R
import com.didi.carmate.detail.cm.BtsDetailMsgView
import com.didi.carmate.detail.cm.DetailMsgPresenter
import com.didi.carmate.detail.cm.DetailMsgView

class SprMsgView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : ConstraintLayout(context, attrs, defStyleAttr), DetailMsgView {

    private val icon: ImageView
    private val text: TextView
    private val closeIcon: View
    private val halfBg: View

    /**
     * Passed as the third argument to ImageLoader2 when the notice icon loads. It stays 0 until
     * setDefaultIcon is called, so set it before notices are bound.
     */
    private var defaultIcon: Int = 0

    init {
        inflate(context, R.layout.spr_msg_view, this)
        icon = findViewById(R.id.spr_msg_img)
        text = findViewById(R.id.spr_msg_text)
        closeIcon = findViewById(R.id.spr_msg_close_icon)
        halfBg = findViewById(R.id.spr_msg_half_bg)
    }

    fun setDefaultIcon(defaultIcon: Int) {
        this.defaultIcon = defaultIcon
    }

    fun setMsgBg(resId: Int) {
        halfBg.setBackgroundResource(resId)
    }

    /**
     * Declared after the init block, so it is created only after the child views are looked up. It
     * receives this view as its DetailMsgView.
     */
    private val presenter = DetailMsgPresenter(this)

    override fun isSticky(): Boolean = false

    override fun bindList(list: List<OrderNotice>?, len: Int) {
        presenter.setData(list, len)
    }

    override fun clearMsg() {
        presenter.clear()
    }

    override fun bindMsg(notice: OrderNotice?) {
        // A null notice returns early, which leaves the previous icon, text and click listener in
        // place.
        notice ?: return

        ImageLoader2.from(context).load(notice.icon?.url, icon, defaultIcon)
        TextViewUtils.setText(text, notice.desc)

        // Each bind replaces the listener. The captured notice makes a tap open the URL of the
        // latest bound notice, and a null or empty URL does nothing.
        text.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                if (!notice.url.isNullOrEmpty()) {
                    Dispatcher.getInstance().dispatch(context, notice.url)
                }
            }
        })
    }

    override fun setTraceListener(traceListener: BtsDetailMsgView.TraceListener?) {
    }

    fun setCloseListener(listener: OnClickListener) {
        closeIcon.setOnClickListener(listener)
    }

    /**
     * GONE releases this view's space in the layout, whereas INVISIBLE would keep it.
     */
    override fun getVisibilityWhenNull(): Int = View.GONE
    override fun getView(): View = this

}
