/*
 * Renders one price option as a row with a title, price texts, a selection switch and an optional
 * detail icon. bindData fills the texts from a BtsPubPriceInfo and puts the row in either the
 * unselected or the unable state. After that, setStatus moves the row between unselected and
 * selected and reports each new selection through EventListener.onSelected. Tapping the row never
 * selects it directly: while unselected it only passes the price type to EventListener.onClick,
 * and while unable it shows the toast text from the data. bindData has to run before setStatus,
 * because binding resets the state and the two click handlers read the stored data.
 */
package com.didi.carmate.publish.widget.pricearea

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.BtsScaleCheckImageView
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.publish.R
import com.didi.carmate.publish.base.model.BtsPubPriceInfo
import com.didi.carmate.publish.base.model.BtsPubRichInfo
import com.didi.carmate.widget.ui.toast.ToastUtils

/**
 * 出行意向多行价格样式
 */
class BtsPubPriceTwoChildView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks for the host. onSelected fires from setStatus only when the row becomes selected.
     * onClick fires from a row tap while the row is unselected and carries priceType.
     */
    interface EventListener {
        fun onSelected(price: BtsPubPriceInfo)
        fun onClick(view: View, selectType: Int)
    }

    companion object {
        private const val STATUS_UNSELECTED = 1
        private const val STATUS_SELECTED = 2
        private const val STATUS_UNABLE_SELECTED = 3
    }

    /**
     * Stays 0 until bindData runs, which matches none of the constants. bindData always sets it to
     * STATUS_UNSELECTED or STATUS_UNABLE_SELECTED.
     */
    private var status = 0
    private val tvPriceTitle: TextView by lazy { (findViewById<TextView>(R.id.tv_price_title)) }
    private val tvPriceOrigin: TextView by lazy { (findViewById<TextView>(R.id.tv_price_original)) }
    private val tvPriceCarpoolDesc: TextView by lazy { (findViewById<TextView>(R.id.tv_price_carpool_desc)) }
    private val ivPriceInfo: ImageView by lazy { (findViewById<ImageView>(R.id.iv_price_info)) }
    private val tvPriceNum: TextView by lazy { (findViewById<TextView>(R.id.tv_price_num)) }
    private val tvPriceDeprecate: TextView by lazy { (findViewById<TextView>(R.id.tv_price_deprecate)) }
    private val tvPriceVoucher: TextView by lazy { (findViewById<TextView>(R.id.tv_price_voucher)) }
    private val tvNotCarpoolTip: TextView by lazy { (findViewById<TextView>(R.id.tv_not_carpool_tip)) }
    private val ivPriceCarpoolSwitch: BtsScaleCheckImageView by lazy { (findViewById<BtsScaleCheckImageView>(R.id.iv_price_carpool_switch)) }

    private var eventListener: EventListener? = null
    private var priceInfo: BtsPubPriceInfo? = null


    /**
     * Row tap: unable shows the manualSwitchToast text if it is non-empty, unselected asks the
     * listener via onClick, and selected does nothing. Changing the selection is left to the
     * caller through setStatus.
     */
    private val switchClickListener = object : SafeClickListener() {
        override fun onSafeClick(v: View?) {
            if (status == STATUS_UNABLE_SELECTED) {
                if (priceInfo != null && !TextUtils.isEmpty(priceInfo?.manualSwitchToast)) {
                    ToastUtils.showToast(context, priceInfo?.manualSwitchToast)
                }
            } else if (status == STATUS_UNSELECTED) {
                priceInfo?.let { eventListener?.onClick(this@BtsPubPriceTwoChildView, it.priceType) }
            }
        }
    }

    /**
     * Opens detailUrl through the Dispatcher. The icon is visible only while selected with a
     * non-empty detailUrl, so a tap normally has a URL to open.
     */
    private val detailClickListener = object : SafeClickListener() {

        override fun onSafeClick(v: View?) {
            priceInfo?.let { Dispatcher.getInstance().dispatch(this@BtsPubPriceTwoChildView.context, it.detailUrl) }
        }
    }


    init {
        // The views above are looked up lazily on first access, so inflating here first ensures
        // those lookups find the children.
        inflate(context, R.layout.bts_pub_price_two_child_view, this)
        setOnClickListener(switchClickListener)
        ivPriceInfo.setOnClickListener(detailClickListener)
        // Strike-through is set once here, so any text bound later is drawn crossed out.
        tvPriceDeprecate.paintFlags = tvPriceDeprecate.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun bindData(data: BtsPubPriceInfo) {
        priceInfo = data
        data.priceTitle?.bindView(tvPriceTitle)

        val price = data.price
        // Each optional rich field follows the same rule: null or empty hides its view, otherwise
        // the view is shown and bound. Rebinding with an emptier record therefore hides views that
        // an earlier bind showed.
        if (price == null || price.isEmpty()) {
            ViewUtils.hide(tvPriceNum)
        } else {
            ViewUtils.show(tvPriceNum)
            price.bindView(tvPriceNum)
        }

        val priceDesc = data.priceDesc
        if (priceDesc == null || priceDesc.isEmpty()) {
            ViewUtils.hide(tvPriceVoucher)
        } else {
            ViewUtils.show(tvPriceVoucher)
            priceDesc.bindView(tvPriceVoucher)
        }

        val priceTag = data.priceTag
        if (priceTag == null || priceTag.isEmpty()) {
            ViewUtils.hide(tvPriceCarpoolDesc)
        } else {
            ViewUtils.show(tvPriceCarpoolDesc)
            priceTag.bindView(tvPriceCarpoolDesc)
        }

        val carpoolPrice = data.carpoolPrice
        if (carpoolPrice == null || carpoolPrice.isEmpty()) {
            ViewUtils.hide(tvPriceOrigin)
        } else {
            ViewUtils.show(tvPriceOrigin)
            carpoolPrice.bindView(tvPriceOrigin)
        }

        if (data.priceDeprecate.isNullOrEmpty()) {
            ViewUtils.hide(tvPriceDeprecate)
        } else {
            ViewUtils.show(tvPriceDeprecate)
            tvPriceDeprecate.text = data.priceDeprecate
        }

        // This branch runs after the field blocks above, so its hideAll overrides any show done
        // there. For example, a non-empty price still ends up hidden when the option cannot be
        // selected.
        if (!data.canBeSelected()) {
            status = STATUS_UNABLE_SELECTED
            refreshSwitch()
            data.carpoolControl?.carpoolMsg?.bindView(tvNotCarpoolTip)
            ViewUtils.show(tvNotCarpoolTip)
            ViewUtils.hideAll(ivPriceCarpoolSwitch, ivPriceInfo, tvPriceNum, tvPriceDeprecate, tvPriceVoucher)
        } else {
            // Rebinding always drops a previous selection and hides the detail icon. The caller
            // must call setStatus(true) again to restore the selected look.
            status = STATUS_UNSELECTED
            refreshSwitch()
            ViewUtils.hideAll(tvNotCarpoolTip, ivPriceInfo)
            ViewUtils.show(ivPriceCarpoolSwitch)
        }

    }

    /**
     * The switch appears checked only for STATUS_SELECTED, so the unselected and unable states
     * look the same on the switch.
     */
    private fun refreshSwitch() {
        ivPriceCarpoolSwitch.isSelected = status == STATUS_SELECTED
    }


    fun setEventListener(listener: EventListener) {
        eventListener = listener
    }

    // 设置选中状态
    fun setStatus(selected: Boolean) {
        // An unable row ignores every request. Asking for the state the row is already in returns
        // early, so onSelected fires only on a real transition: two setStatus(true) calls give one
        // callback.
        if (status == STATUS_UNABLE_SELECTED) {
            return
        }
        if (selected && status == STATUS_SELECTED) {
            return
        }

        if (!selected && status == STATUS_UNSELECTED) {
            return
        }
        status = if (selected) STATUS_SELECTED else STATUS_UNSELECTED
        refreshSwitch()
        // The detail icon is tied to the selected state and is hidden again as soon as the row is
        // unselected.
        if (status == STATUS_SELECTED && !priceInfo?.detailUrl.isNullOrEmpty()) {
            ViewUtils.show(ivPriceInfo)
        } else {
            ViewUtils.hide(ivPriceInfo)
        }

        if (status == STATUS_SELECTED) {
            priceInfo?.let { eventListener?.onSelected(it) }
        }
    }

    /**
     * Both getters return null until bindData has stored data.
     */
    fun getPriceType(): Int? {
        return priceInfo?.priceType
    }

    fun getPriceBottomInfo(): BtsPubRichInfo? {
        return priceInfo?.bottomInfo
    }
}
