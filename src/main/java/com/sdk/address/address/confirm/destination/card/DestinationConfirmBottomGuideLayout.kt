/*
 * A bottom card for confirming a destination, with a scrollable panel that holds a list of
 * recommended destinations, a drag handle image and two tip views. setBottomCardAddress fills the
 * list adapter from a CommonAddressResult and selects the entry whose coordinates match the chosen
 * address. It then posts a measurement that sets the card's normal height, the collapsed offset
 * and the expanded height. The panel's scroll callbacks record cardState and pass offsets and the
 * height for that state to one BottomCardStateListener. getGuideBestViewCardHeight reads the same
 * state and heights, so it returns 0 until the posted measurement has run.
 */
package com.sdk.address.address.confirm.destination.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.common.map.model.LatLng
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.mappoiselect.util.LatLngUtil
import com.sdk.address.ResourceIds
import com.sdk.address.address.confirm.destination.tiplayout.DestinationDragTipLayout
import com.sdk.address.address.confirm.destination.tiplayout.DestinationUpMoreTipLayout
import com.sdk.address.fastframe.CollectionUtil as CollectionUtils
import com.sdk.address.util.DisplayUtils
import com.sdk.poibase.model.RpcPoi

class DestinationConfirmBottomGuideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val scrollableLayout: DestinationScrollableLayout
    private val guideList: DestinationGuideRecyclerView
    private val cardHolder: ImageView
    private val upMoreTipLayout: DestinationUpMoreTipLayout
    private val dragTipLayout: DestinationDragTipLayout
    private val mapDragLayout: LinearLayout
    private val cardHeader: LinearLayout

    private var adapter: CardListeners? = null
    private var addressResult: CommonAddressResult? = null
    /**
     * Holds the last status reported by the panel; 0 and 1 are the only values this class acts on,
     * and collapseGuideCard treats 0 as already collapsed.
     */
    private var cardState = 0
    /**
     * normalCardHeight, upCardHeight and collapsedOffset stay 0 until setCardHeightBySubCount's
     * posted runnable runs.
     */
    private var normalCardHeight = 0
    private var upCardHeight = 0
    private var collapsedOffset = 0
    private var stateChangeListener: BottomCardStateListener? = null

    /**
     * Any status other than 0 or 1, or a height not yet measured, yields 0.
     */
    fun getGuideBestViewCardHeight(): Int {
        return if (cardState == 0 && normalCardHeight != 0) {
            normalCardHeight
        } else if (cardState == 1 && upCardHeight != 0) {
            upCardHeight
        } else {
            0
        }
    }

    init {
        LayoutInflater.from(context).inflate(
            ResourceIds.Layout.destination_confirm_bottom_guide_layout,
            this
        )
        scrollableLayout = findViewById(ResourceIds.Id.out_layout)
        guideList = scrollableLayout.findViewById(ResourceIds.Id.guide_list)
        guideList.setLayoutManager(LinearLayoutManager(context))
        cardHolder = findViewById(ResourceIds.Id.card_holder)
        upMoreTipLayout = findViewById(ResourceIds.Id.destination_up_more_layout)
        dragTipLayout = findViewById(ResourceIds.Id.destination_guide_drag_tip_layout)
        mapDragLayout = findViewById(ResourceIds.Id.map_drag_layout)
        cardHeader = findViewById(ResourceIds.Id.card_header)
        adapter = CardListeners()
        guideList.setAdapter(adapter)
        scrollableLayout.setScrollListener(object : DestinationScrollableLayout.ScrollListener {
            // A status is forwarded only once its height has been measured, but cardState is
            // updated for every status, including ones that are not forwarded.
            override fun onPanelStateChanged(offset: Int, status: Int) {
                if (stateChangeListener != null) {
                    if (status == 0 && normalCardHeight != 0) {
                        stateChangeListener?.onScrollChanged(
                            offset, status, normalCardHeight
                        )
                    } else if (status == 1 && upCardHeight != 0) {
                        stateChangeListener?.onScrollChanged(
                            offset, status, upCardHeight
                        )
                    }
                }
                // Reaching status 1 dismisses both tips, so they do not stay over the expanded
                // list.
                if (status == 1) {
                    upMoreTipLayout.setVisibility(GONE)
                    dragTipLayout.hide()
                }
                cardState = status
            }

            override fun onPanelSlide(offset: Float) {
                stateChangeListener?.onSlide(offset)
            }

            // Dragging only swaps the handle image; state bookkeeping happens in
            // onPanelStateChanged.
            override fun onPanelDrag(positionY: Float, offset: Float, status: Int) {
                if (status == 1) {
                    cardHolder.setImageResource(ResourceIds.DrawableRes.destination_guidecard_holder_up)
                } else if (status == 0) {
                    cardHolder.setImageResource(ResourceIds.DrawableRes.destination_guidecard_holder_normal)
                }
            }
        })
        guideList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The up-more tip is hidden once a fling starts the list settling, since the user
                // has already found the scroll.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && upMoreTipLayout.getVisibility() == VISIBLE) {
                    upMoreTipLayout.setVisibility(GONE)
                }
            }
        })
        // Drag tip show and close events are forwarded unchanged to the state listener.
        dragTipLayout.mDestinationDragTipLayoutListener = object : DestinationDragTipLayout.DragTipListener {
            override fun onShow() {
                stateChangeListener?.onDragTipShow()
            }

            override fun onClose() {
                stateChangeListener?.onDragTipHide()
            }
        }
    }

    /**
     * 设置底部卡片地址信息
     *
     * @param commonAddressResult 地址结果
     */
    fun setBottomCardAddress(commonAddressResult: CommonAddressResult?) {
        // The result is stored before the list is built because findAddressIndex searches
        // addressResult, not its argument's list.
        addressResult = commonAddressResult
        scrollableLayout.reset()
        if (commonAddressResult != null) {
            val guideCardItems: ArrayList<GuideCardItem> = ArrayList()
            // An empty recommendation list is replaced by a list holding only the chosen address.
            // This mutates the caller's result, so a result with just an address still yields a
            // one-item card.
            if (CollectionUtils.isEmpty(commonAddressResult.recommendDestinations)) {
                commonAddressResult.recommendDestinations = ArrayList()
                commonAddressResult.recommendDestinations.add(commonAddressResult.address)
            }
            if (commonAddressResult.recommendDestinations != null && commonAddressResult.recommendDestinations.size > 0) {
                for (i in commonAddressResult.recommendDestinations.indices) {
                    val poi = commonAddressResult.recommendDestinations[i]
                    val guideCardItem = GuideCardItem(poi, false)
                    guideCardItems.add(guideCardItem)
                }
                if (adapter != null) {
                    adapter!!.setData(commonAddressResult.address, guideCardItems)
                }
                if (adapter != null) {
                    // The returned index counts into recommendDestinations, and -1 means no
                    // coordinate match.
                    val addressIndex = findAddressIndex(commonAddressResult)
                    adapter!!.setSelectPosition(addressIndex)
                }
                guideList.setAdapter(adapter)
                setCardHeightBySubCount(commonAddressResult.recommendDestinations.size)
                // The drag tip is shown again and the handle reset each time new data arrives,
                // after scrollableLayout.reset() above.
                dragTipLayout.show()
                upMoreTipLayout.updateVisibility(guideCardItems.size)
                cardHolder.setImageResource(ResourceIds.DrawableRes.destination_guidecard_holder_normal)
            }
        }
    }

    private fun setCardHeightBySubCount(subCount: Int) {
        // Posted so header, drag layout and list items have been laid out and report real heights.
        scrollableLayout.post(object : Runnable {
            override fun run() {
                adapter ?: return
                val layoutParams = scrollableLayout?.layoutParams
                val headerHeight = adapter!!.getItemHeight(guideList, CardListeners.headerItemType())
                val addressHeight = adapter!!.getItemHeight(guideList, CardListeners.addressItemType())
                val dragHeight = mapDragLayout.height
                val listHeaderHeight = cardHeader.height
                val padding = DisplayUtils.dp2px(context, 0f)
                val recyclerViewPadding = DisplayUtils.dp2px(context, 6f)
                val adjustHeight = DisplayUtils.dp2px(context, 8.5f)
                // at most four items are fully shown, the fourth one only by half
                if (subCount < 4) {
                    layoutParams?.height =
                        headerHeight + addressHeight * subCount + dragHeight + listHeaderHeight + padding - adjustHeight
                } else {
                    layoutParams?.height =
                        headerHeight + dragHeight + listHeaderHeight + padding + addressHeight * 4 - addressHeight / 2 - adjustHeight + recyclerViewPadding / 2
                }
                if (layoutParams != null) {
                    normalCardHeight = layoutParams.height
                    // In both cases upCardHeight works out to header + one item + drag + list
                    // header + padding - adjust. With the numbers above that is 141, and the
                    // offset is 60 for two items and 153 for five.
                    collapsedOffset =
                        normalCardHeight - addressHeight - headerHeight - dragHeight - listHeaderHeight - padding + adjustHeight
                    upCardHeight = normalCardHeight - collapsedOffset
                }
                scrollableLayout.setLayoutParams(layoutParams)
                // The panel uses this offset as its collapsed distance, so it must be set after
                // the new height.
                scrollableLayout.setCollapsedOffset(collapsedOffset)
                if (stateChangeListener != null) {
                    // The listener receives the normal height after every measurement, even when
                    // the card is in state 1.
                    stateChangeListener!!.onCardStateChanged(normalCardHeight)
                }
            }
        })
    }

    fun resetDragTip() {
        dragTipLayout.hide()
    }

    /**
     * 设置选择终点地址
     *
     * @param address 地址
     */
    fun setConfirmAddress(address: RpcPoi?) {
        // Only the stored result's address changes; the list selection is not updated here.
        if (addressResult != null) {
            addressResult!!.address = address
        }
    }

    /**
     * 获取选择的终点地址
     *
     * @return 地址
     */
    val confirmAddress: RpcPoi?
        get() = if (addressResult != null && addressResult != null) {
            addressResult!!.address
        } else null

    /**
     * 收起拉起的引导卡片
     */
    fun collapseGuideCard() {
        // Already in state 0, so there is no panel move and no image change.
        if (cardState == 0) {
            return
        }
        scrollableLayout.setPanelState(0)
        cardHolder.setImageResource(ResourceIds.DrawableRes.destination_guidecard_holder_normal)
    }

    /**
     * Does nothing when the address is absent or not among the stored recommendations.
     */
    fun setSelectAddressInBottomCardRecyclerView(commonAddressResult: CommonAddressResult?) {
        val index = findAddressIndex(commonAddressResult)
        if (index == -1) {
            return
        }
        try {
            // The list is scrolled to one past the recommendation index, while the selection uses
            // the index itself. Any exception from scrolling or selecting is swallowed.
            guideList.scrollToPosition(index + 1)
            if (adapter != null) {
                adapter!!.setSelectPosition(index)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The listener is handed straight to the adapter created in init.
     */
    fun setItemClickListener(listener: CardListeners.ItemClickListener?) {
        if (adapter != null) {
            adapter!!.setItemClickListener(listener)
        }
    }

    /**
     * Matching uses LatLngUtil.isSameLatLng on base_info coordinates, and the first match in the
     * stored list wins. Neither list is null-checked per item, so each poi needs a base_info.
     */
    private fun findAddressIndex(commonAddressResult: CommonAddressResult?): Int {
        if (commonAddressResult == null || commonAddressResult.address == null) {
            return -1
        }
        if (addressResult != null && addressResult!!.recommendDestinations != null) {
            val addressList: ArrayList<RpcPoi>? = addressResult!!.recommendDestinations
            val selectAddress: RpcPoi = commonAddressResult.address
            val selectLatLng = LatLng(selectAddress.base_info.lat, selectAddress.base_info.lng)
            for (index in addressList!!.indices) {
                val poi: RpcPoi = addressList[index]
                val latLng = LatLng(poi.base_info.lat, poi.base_info.lng)
                if (LatLngUtil.isSameLatLng(selectLatLng, latLng)) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops all callbacks.
     */
    fun setBottomCardStateChangeListener(listener: BottomCardStateListener?) {
        stateChangeListener = listener
    }

    /**
     * onCardStateChanged gets the measured normal height. onScrollChanged gets the panel offset,
     * the status and the height for that status. onSlide receives the panel's float slide offset.
     */
    interface BottomCardStateListener {
        fun onCardStateChanged(cardHeight: Int)
        fun onScrollChanged(offset: Int, status: Int, cardHeight: Int)
        fun onSlide(positionY: Float)
        fun onDragTipShow()
        fun onDragTipHide()
    }
}
