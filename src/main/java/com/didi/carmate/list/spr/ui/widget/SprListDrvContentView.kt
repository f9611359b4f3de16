/*
 * Builds the driver waiting page's lower panel in code: a tappable top bar, a title, a subtitle, a
 * carpool checkbox and a vertical list of text rows. updateData binds a page model and rebuilds
 * the rows. Every tap is forwarded to the single registered listener. The last bound model is kept
 * so refresh can bind it again.
 */
package com.didi.carmate.list.spr.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.carmate.list.spr.model.ListDRVRouteInfo
import com.didi.carmate.list.spr.model.ListDrvIMInfo
import com.didi.carmate.list.spr.model.ListFeatureInfo
import com.didi.carmate.list.spr.model.ListMoreActionDetail
import com.didi.carmate.list.spr.model.SprListDrvCollectRouteModel
import com.didi.carmate.list.spr.model.SprListDrvPageModel
import com.didi.carmate.list.spr.model.TimeOutOperations

/**
 * 车主等待页底部内容：标题、接拼座开关、超时操作、精选与运营位、消息入口、更多操作
 */
class SprListDrvContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    private val topBar = TextView(context)
    private val titleView = TextView(context)
    private val subTitleView = TextView(context)
    private val seatingBox = CheckBox(context)
    private val itemsLayout = LinearLayout(context)
    /**
     * Null until the host registers a listener, and null again after release. Every forward uses a
     * safe call, so taps made then do nothing.
     */
    private var listener: OnSprListContentItemClickListener? = null
    private var model: SprListDrvPageModel? = null

    init {
        orientation = VERTICAL
        addView(topBar)
        addView(titleView)
        addView(subTitleView)
        addView(seatingBox)
        itemsLayout.orientation = VERTICAL
        addView(itemsLayout)
        topBar.setOnClickListener { listener?.onTopBarClick(it) }
        // A CheckBox flips its checked state before its click listener runs, so this reports the
        // new state: 1 when just checked, 0 when just cleared.
        seatingBox.setOnClickListener { listener?.onAcceptSeatingChanged(if (seatingBox.isChecked) 1 else 0) }
    }

    fun setOnSprListContentItemClick(listener: OnSprListContentItemClickListener) {
        this.listener = listener
    }

    fun setTopBarVisible(visible: Boolean) {
        topBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setAcceptSeatingSelected(selected: Boolean?) {
        seatingBox.isChecked = selected == true
    }

    fun updateCollectName(result: SprListDrvCollectRouteModel.SprListDrvCollectResult) {
        topBar.text = result.collectName
    }

    fun updateData(model: SprListDrvPageModel) {
        this.model = model
        titleView.text = model.title
        model.subTitle?.bindView(subTitleView)
        model.carpoolInfo?.title?.bindView(seatingBox)
        // The checkbox is hidden when the model has no carpool info, and the next line then leaves
        // it unchecked.
        seatingBox.visibility = if (model.carpoolInfo == null) View.GONE else View.VISIBLE
        seatingBox.isChecked = model.carpoolInfo?.acceptAllSeats() == true
        // Cleared first so that repeated binds, including refresh, replace the rows instead of
        // adding duplicates.
        itemsLayout.removeAllViews()
        // Rows are added in a fixed order: timeout operations, selections, operations, the message
        // entry, then more actions.
        model.timeoutOperations?.forEach { op -> addItem(op.title) { listener?.onTimeOutClick(op) } }
        model.newSelection?.forEach { info -> addItem(info.title?.message) { listener?.onSelectionClick(info) } }
        model.operations?.forEach { info -> addItem(info.title?.message) { listener?.onOperationClick(info) } }
        // Fires on every bind, including each refresh, and only reaches a listener that is already
        // set at that moment. The host must register the listener before the first updateData.
        model.imInfo?.also { im ->
            listener?.onImInfoBound(im)
            addItem(im.unReadMsgCount.toString()) { listener?.onMsgClick(im) }
        }
        model.moreAction?.userActions?.forEach { detail ->
            addItem(detail.text) {
                // Type 5 passes the route info of the model this row was bound with. Type 6 asks
                // for a line switch. Any other type goes to the generic handler.
                when (detail.type) {
                    5 -> listener?.onChangeRouteConfirm(detail, model.routeInfo)
                    6 -> listener?.onSwitchLineConfirm()
                    else -> listener?.onMoreActionClick(detail)
                }
            }
        }
    }

    /**
     * Each row is a plain TextView whose tap runs the given lambda. A null text gives an empty
     * row.
     */
    private fun addItem(text: String?, click: () -> Unit) {
        val item = TextView(context)
        item.text = text
        item.setOnClickListener { click() }
        itemsLayout.addView(item)
    }

    /** 回到页面时按当前数据重新展示 */
    fun refresh() {
        // Does nothing if no model has been bound yet.
        model?.let { updateData(it) }
    }

    fun release() {
        listener = null
    }

    interface OnSprListContentItemClickListener {
        fun onAcceptSeatingChanged(seatNum: Int)
        fun onTopBarClick(view: View)
        fun onMoreActionClick(detail: ListMoreActionDetail?)
        fun onChangeRouteConfirm(moreActionDetail: ListMoreActionDetail?, routeInfo: ListDRVRouteInfo?)
        fun onSwitchLineConfirm()
        fun onImInfoBound(drvIimInfo: ListDrvIMInfo)
        fun onMsgClick(drvIimInfo: ListDrvIMInfo)
        fun onSelectionClick(info: ListFeatureInfo?)
        fun onOperationClick(info: ListFeatureInfo?)
        fun onTimeOutClick(timeOutOperations: TimeOutOperations?)
        fun onRefresh()
        fun onAcceptSeatingToggle(isOpen: Boolean?)
    }
}
