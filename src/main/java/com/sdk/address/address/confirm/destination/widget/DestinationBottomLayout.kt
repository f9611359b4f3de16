/*
 * Builds the bottom panel of the destination confirm screen and switches between two children. For
 * any showMode other than "n" it uses a plain confirm-button area inside dragLayout. For "n" it
 * uses a scrollable guide card with an address list. Height, slide and state events from the guide
 * card, along with clicks, go to a BottomLayoutListener, while drag-tip show and hide and
 * open-drag taps are reported to DestinationMapHelper with the stored poiSelectParam and showMode.
 * Set poiSelectParam, showMode and the drag-entrance flag before calling refreshLayout or
 * showGuideTip, because both read those fields. The mode-taking getters and setters use their
 * argument instead of the stored showMode.
 */
package com.sdk.address.address.confirm.destination.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.sdk.address.ResourceIds
import com.sdk.address.address.confirm.destination.DestinationMapHelper
import com.sdk.address.address.confirm.destination.card.CardListeners
import com.sdk.address.address.confirm.destination.card.DestinationConfirmBottomGuideLayout
import com.sdk.address.address.confirm.destination.tiplayout.DestinationGuideTipLayout
import com.sdk.address.util.ClickGuard
import com.sdk.address.util.DisplayUtils
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

class DestinationBottomLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val confirmButtonLayout: DestinationConfirmBottomButtonLayout
    private val guideLayout: DestinationConfirmBottomGuideLayout
    private val dragLayout: LinearLayout
    private val guideTipLayout: DestinationGuideTipLayout
    /**
     * Null until set, so events that arrive earlier are dropped.
     */
    private var listener: BottomLayoutListener? = null
    /**
     * Null counts as a non-"n" mode, since only the exact string "n" selects the guide card.
     */
    private var showMode: String? = null
    private var poiSelectParam: PoiSelectParam<*, *>? = null
    /**
     * When true, the close image stays hidden and the guide tip is never shown.
     */
    private var dragEntranceType: Boolean = false
    private val dragCloseImage: ImageView

    init {
        LayoutInflater.from(context).inflate(ResourceIds.Layout.destination_bottom_layout, this)
        confirmButtonLayout = findViewById(ResourceIds.Id.destination_confirm_layout);
        guideLayout = findViewById(ResourceIds.Id.destination_guide_confirm_layout)
        dragLayout = findViewById(ResourceIds.Id.destination_confirm_drag_layout)
        guideTipLayout = findViewById(ResourceIds.Id.destination_guide_tip_layout)
        dragCloseImage = findViewById(ResourceIds.Id.destination_close_drag_image)
        // Drag-tip callbacks go to DestinationMapHelper rather than to the listener. The other
        // three are forwarded to the listener unchanged.
        guideLayout.setBottomCardStateChangeListener(object : DestinationConfirmBottomGuideLayout.BottomCardStateListener {
            override fun onScrollChanged(cardHeight: Int, normalHeight: Int, upHeight: Int) {
                listener?.onCardHeightChanged(cardHeight, normalHeight, upHeight)
            }

            override fun onSlide(offset: Float) {
                listener?.onSlide(offset)
            }

            override fun onDragTipShow() {
                DestinationMapHelper.onDragTipShown(poiSelectParam, showMode)
            }

            override fun onDragTipHide() {
                DestinationMapHelper.onDragTipHidden(poiSelectParam, showMode)
            }

            override fun onCardStateChanged(state: Int) {
                listener?.onStateChanged(state)
            }
        })
        confirmButtonLayout.findViewById<View>(ResourceIds.Id.confirm_destination).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Hides the guide tip before handing over the address, which may be null.
                guideTipLayout.setVisibility(GONE);
                listener?.onConfirm(confirmButtonLayout.getConfirmAddress())
            }
        })
        guideLayout.findViewById<View>(ResourceIds.Id.confirm_guide_destination).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clears the drag tip before the guide confirm is reported.
                guideLayout.resetDragTip()
                listener?.onGuideConfirm(guideLayout.confirmAddress)
            }
        })
        guideLayout.findViewById<View>(ResourceIds.Id.destination_open_drag_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // ClickGuard rejects rapid repeat taps, and a rejected tap neither reports nor
                // resets anything.
                if (ClickGuard.isFastClick()) {
                    return
                }
                DestinationMapHelper.onOpenDragClicked(poiSelectParam, showMode)
                guideLayout.resetDragTip()
                listener?.onOpenDrag()
            }
        })
        guideLayout.setItemClickListener(object : CardListeners.ItemClickListener {

            override fun onItemClick(poi: RpcPoi) {
                guideLayout.resetDragTip();
                // Makes the tapped item the guide card's confirm address, so a later guide confirm
                // sends that item.
                guideLayout.setConfirmAddress(poi)
                listener?.onItemSelected(poi)
            }
        })
        dragCloseImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ClickGuard.isFastClick()) {
                    return
                }
                // Hides the guide tip before reporting onClose.
                guideTipLayout.setVisibility(GONE);
                listener?.onClose()
            }
        })

    }

    fun setPoiSelectParam(poiSelectParam: PoiSelectParam<*, *>?) {
        this.poiSelectParam = poiSelectParam
    }

    fun setShowMode(showMode: String?) {
        this.showMode = showMode
    }

    fun setIsDragEntranceType(isDragEntranceType: Boolean) {
        dragEntranceType = isDragEntranceType
    }

    fun refreshLayout() {
        /**
         *  showMode 不为n 并且为拖拽入口时， 如果地址不存在直接消失
         */

        if (isNotNormalMode(showMode) && dragEntranceType && confirmButtonLayout.getConfirmAddress() == null) {
            dragCloseImage.setVisibility(GONE);
            setVisibility(GONE);
        } else if (isNotNormalMode(showMode)) {
            setVisibility(VISIBLE);
            dragLayout.setVisibility(VISIBLE);


            if (dragEntranceType) {
                dragCloseImage.setVisibility(GONE);
            } else {
                dragCloseImage.setVisibility(VISIBLE);
            }

            guideLayout.setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            dragLayout.setVisibility(GONE);
            guideLayout.setVisibility(VISIBLE);
        }
    }

    fun showGuideTip() {
        // Skipped for drag entrance. DestinationGuideTipLayout still shows itself only once in
        // total.
        if (!dragEntranceType) {
            guideTipLayout.show();
        }
    }

    fun setBottomCardAddress(mode: String?, commonAddressResult: CommonAddressResult) {
        // Routes by the mode argument: "n" fills the guide card, and anything else fills the
        // confirm-button layout.
        if (isNotNormalMode(mode)) {
            confirmButtonLayout.setBottomCardAddress(commonAddressResult)
        } else {
            guideLayout.setBottomCardAddress(commonAddressResult)
        }
    }

    fun setSelectAddressInBottomCardRecyclerView(address: CommonAddressResult?) {
        // Collapses the guide card first, then marks the address in its list and makes it the
        // confirm address. A null address passes null to both calls.
        guideLayout.collapseGuideCard()
        guideLayout.setSelectAddressInBottomCardRecyclerView(address)
        guideLayout.setConfirmAddress(address?.address)
    }

    fun getConfirmAddress(mode: String?): RpcPoi? {
        if (isNotNormalMode(mode)) {
            return confirmButtonLayout.getConfirmAddress()
        } else {
            return guideLayout.confirmAddress
        }
    }

    fun setConfirmButtonClickableAndEnable(canUse: Boolean) {
        confirmButtonLayout.setConfirmButtonClickableAndEnable(canUse)
    }

    fun setOnDestinationBottomLayoutListener(listener: BottomLayoutListener?) {
        this.listener = listener
    }

    fun getCardHeight(mode: String?): Int {
        if (isNotNormalMode(mode)) {
            // Measured from the view's current bounds, so this returns 0 before the first layout
            // pass.
            return confirmButtonLayout.getBottom() - confirmButtonLayout.getTop()
        } else {
            // Subtracts the pixel value DisplayUtils.dpToPx gives for 107dp. If that value is 214,
            // a 500px guide card reports 286.
            return guideLayout.getBottom() - guideLayout.getTop() - DisplayUtils.dpToPx(getContext(), 107F)
        }
    }

    fun getGuideBestViewCardHeight(): Int {
        return guideLayout.getGuideBestViewCardHeight()
    }

    /*************工具算法*****************/
    private fun isNotNormalMode(mode: String?): Boolean {
        // Only the exact string "n" is normal; null and every other string are not.
        return "n" != mode
    }

    /**
     * Receives card movement and state changes, along with the user's confirm, close, open-drag
     * and item choices.
     */
    interface BottomLayoutListener {
        fun onSlide(slideOffset: Float)
        fun onStateChanged(newState: Int)
        fun onCardHeightChanged(cardHeight: Int, normalHeight: Int, upHeight: Int)
        fun onOpenDrag()
        fun onGuideConfirm(address: RpcPoi?)
        fun onConfirm(address: RpcPoi?)
        fun onClose()
        fun onItemSelected(poi: RpcPoi)
    }
}
