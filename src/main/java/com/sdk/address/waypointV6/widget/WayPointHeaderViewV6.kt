/*
 * Vertical header that builds one WayPointCityAndAddressContainerV6 for each data pair and keeps
 * them in a list that follows the same order as the child views. bindParam must run first, because
 * it sets the parameter that addItem and search rely on and it initialises the focused item. Focus
 * changes, typing and the add button all lead to onItemFocused or search. These clone the
 * parameter for the focused item and hand it to the page listener. Public queries such as
 * isAllAddressFilled and isDuplicateAddress read the same item list.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.sdk.address.waypointV6.listener.CityAndAddressItemListener
import com.sdk.address.waypointV6.listener.PoiSelectHeaderViewListener
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi

/**
 * 途经点页头部：按顺序排列的起点、途经点、终点输入项（WayPointCityAndAddressContainerV6）。
 * 当前焦点项的输入交给页面去搜索，选中的地点写回焦点项。
 */
class WayPointHeaderViewV6 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var headerViewListener: PoiSelectHeaderViewListener? = null
    /**
     * Set by bindParam and cloned for each search; addItem throws if it is still null.
     */
    private var poiSelectParam: PoiSelectParam<*, *>? = null
    /**
     * Stays in the same order as the child views, because addItem inserts into both at the same
     * index.
     */
    private val items = ArrayList<WayPointCityAndAddressContainerV6>()

    /** 当前获得焦点的输入项；bindParam 之前不可读 */
    lateinit var currentFocusCityAddressItem: WayPointCityAndAddressContainerV6
        private set

    /** 各输入项的数据，按显示顺序 */
    val wayPointPairList: ArrayList<WayPointDataPair>
        get() {
            // Builds a new list on each read, in item order.
            val list = ArrayList<WayPointDataPair>()
            for (item in items) list.add(item.dataPair)
            return list
        }

    init {
        orientation = VERTICAL
    }

    fun setPoiSelectHeaderViewListener(listener: PoiSelectHeaderViewListener?) {
        headerViewListener = listener
    }

    /**
     * 按参数建立输入项：有 wayPointDataPairList 时用它，否则为起点、一个途经点和终点。
     * 建好后焦点落在第一个未填的可编辑项上，并为它取推荐。
     */
    fun bindParam(param: PoiSelectParam<*, *>) {
        poiSelectParam = param
        // Removing all views and items first makes a second bind replace the whole header instead
        // of appending to it.
        removeAllViews()
        items.clear()
        val pairs = ArrayList<WayPointDataPair>()
        // A non-empty list from the param is used as given, including each pair's own edit flag.
        if (param.wayPointDataPairList != null && param.wayPointDataPairList.isNotEmpty()) {
            pairs.addAll(param.wayPointDataPairList)
        } else {
            pairs.add(WayPointDataPair(1, false, param.startPoiAddressPair?.rpcPoi).apply {
                rpcCity = param.startPoiAddressPair?.rpcCity
                // The default start item cannot be edited, so the initial focus scan skips it.
                isEnableEdit = false
            })
            pairs.add(WayPointDataPair(5, false, null))
            pairs.add(WayPointDataPair(2, false, param.endPoiAddressPair?.rpcPoi).apply {
                rpcCity = param.endPoiAddressPair?.rpcCity
            })
        }
        // Appending at items.size keeps the pairs in their original order.
        for (pair in pairs) addItem(items.size, pair)
        // The lateinit property needs a value before refreshItems or any focus code reads it;
        // items[0] exists because pairs always has at least one entry here.
        currentFocusCityAddressItem = items[0]
        refreshItems()
        // Starting from -1 makes the scan begin at index 0; with the defaults (a locked start, an
        // empty waypoint and the end), focus goes to the waypoint.
        focusEmptyItemAfter(-1)
    }

    private fun addItem(index: Int, pair: WayPointDataPair): WayPointCityAndAddressContainerV6 {
        // The !! throws if this is called before bindParam has set the parameter.
        val item = WayPointCityAndAddressContainerV6(context, pair, poiSelectParam!!)
        item.setCityAndAddressItemListener(itemListener)
        // 输入框自己的焦点、键盘动作处理（清除图标、收起键盘）照旧先执行
        item.searchAddressEditTextErasable.setOnFocusChangeListener { v, hasFocus ->
            item.searchAddressEditTextErasable.onFocusChange(v, hasFocus)
            // The identity check prevents a second search when focus lands on the item that is
            // already current, as happens when focusEmptyItemAfter calls onItemFocused and then
            // requestAddressFocus.
            if (hasFocus && item !== currentFocusCityAddressItem) {
                onItemFocused(item)
            }
            // The page hears about every focus change, whether focus is gained or lost.
            headerViewListener?.onEditTextFocusChanged(hasFocus, item.searchAddressEditTextErasable)
        }
        // 键盘上的“搜索”：都填了进入完成状态，否则去下一个未填项
        item.searchAddressEditTextErasable.setOnEditorActionListener { v, actionId, event ->
            val handled = item.searchAddressEditTextErasable.onEditorAction(v, actionId, event)
            // Only the search action notifies the page; the edit box's own return value is passed
            // back unchanged.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) headerViewListener?.onCancelRequested()
            handled
        }
        // City focus makes this item current and asks for the city list, but starts no address
        // search; losing focus does nothing.
        item.searchCityEditTextErasable.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                currentFocusCityAddressItem = item
                headerViewListener?.onCityListRequested()
            }
        }
        // Every item's add button inserts in the same way; refreshItems decides which buttons are
        // visible.
        item.mButtonWayPointAdd.setOnClickListener { addWayPoint() }
        items.add(index, item)
        addView(item, index)
        return item
    }

    /** 在终点前加一个空的途经点，并让它获得焦点 */
    private fun addWayPoint() {
        headerViewListener?.onHideAddTipsRequested()
        // Inserts before the first type-2 item, or at the end if there is none; with types [1, 5,
        // 2] the new waypoint goes to index 2 and the end item moves to index 3.
        val endIndex = items.indexOfFirst { it.dataPair.addressType == 2 }.let { if (it < 0) items.size else it }
        val item = addItem(endIndex, WayPointDataPair(5, false, null))
        refreshItems()
        // The current item is set and the search runs before the focus request, so the focus
        // listener already sees this item as current and does not search again.
        onItemFocused(item)
        item.requestAddressFocus()
    }

    private fun onItemFocused(item: WayPointCityAndAddressContainerV6) {
        currentFocusCityAddressItem = item
        headerViewListener?.onBottomListRequested()
        // The box's current text is the query, and it may be empty or null.
        search(item, item.searchAddressEditTextErasable.text?.toString())
    }

    private fun search(item: WayPointCityAndAddressContainerV6, query: String?) {
        // Does nothing before bindParam has run.
        val param = poiSelectParam ?: return
        // Works on a clone, so setting this item's type and search target leaves the shared
        // parameter unchanged.
        val itemParam = param.clone()
        itemParam.addressType = item.dataPair.addressType
        // 搜索以该项的城市为准，没有城市时沿用参数里的搜索目标
        if (item.dataPair.rpcCity != null || item.dataPair.rpcPoi != null) {
            itemParam.searchTargetAddress = item.getSearchTargetAddress()
        }
        headerViewListener?.onSearchTextChanged(itemParam.addressType, itemParam, query)
    }

    private fun refreshItems() {
        // ways holds the waypoint items, and emptyWays counts those that have no filled place.
        val ways = items.filter { it.dataPair.addressType == 5 }
        val emptyWays = ways.count { !isFilled(it.dataPair) }
        for (item in items) {
            item.updateHint()
            // 添加按钮只放在终点上
            if (item.dataPair.addressType == 2) item.updateButtonVisibility(emptyWays, ways.size)
            else item.updateButtonVisibility(1, ways.size)
        }
    }

    /**
     * An item is filled when a place is set and that place passes isBaseInforNotEmpty.
     */
    private fun isFilled(pair: WayPointDataPair): Boolean = pair.rpcPoi != null && pair.rpcPoi.isBaseInforNotEmpty

    /**
     * Also returns true when there are no items.
     */
    fun isAllAddressFilled(): Boolean = items.all { isFilled(it.dataPair) }

    /** 焦点移到当前项之后（再从头）第一个未填的可编辑项，并为它取推荐；都填了时不动 */
    fun focusNextItem() {
        // Button states are refreshed before the scan for the next empty item.
        refreshItems()
        // If the current item is no longer in the list, indexOf returns -1 and the scan starts
        // from index 0.
        focusEmptyItemAfter(items.indexOf(currentFocusCityAddressItem))
    }

    private fun focusEmptyItemAfter(index: Int) {
        // Visits each item once, wrapping around and ending on the current item: with 4 items
        // starting after index 1, it checks 2, 3, 0 and 1. An empty list skips the loop, so the
        // modulo never divides by zero, and when no item qualifies nothing changes.
        for (i in 1..items.size) {
            val item = items[(index + i) % items.size]
            if (item.dataPair.isEnableEdit && !isFilled(item.dataPair)) {
                onItemFocused(item)
                item.requestAddressFocus()
                return
            }
        }
    }

    /** 别的输入项已经是同一个地点 */
    fun isDuplicateAddress(poi: RpcPoi?): Boolean {
        // A poi without base info is never counted as a duplicate.
        val info = poi?.base_info ?: return false
        // The current item is skipped, so choosing its own place again is allowed; two places
        // match when they share a non-empty poi_id or have exactly equal lat and lng.
        return items.any { item ->
            item !== currentFocusCityAddressItem && isFilled(item.dataPair) &&
                    item.dataPair.rpcPoi.base_info.let {
                        (!it.poi_id.isNullOrEmpty() && it.poi_id == info.poi_id) ||
                                (it.lat == info.lat && it.lng == info.lng)
                    }
        }
    }

    /** 有途经点时需要“完成”按钮，否则填完终点就直接返回 */
    fun needShowCompleteButton(): Boolean = items.any { it.dataPair.addressType == 5 }

    /**
     * One listener is shared by every item, and each callback finds its item from the container
     * argument.
     */
    private val itemListener = object : CityAndAddressItemListener {
        override fun onAddressTextChanged(s: Editable, container: WayPointCityAndAddressContainerV6) {
            currentFocusCityAddressItem = container
            // 改了文字，原来选中的地点作废
            container.dataPair.rpcPoi = null
            // Every text change searches with the new text and refreshes the buttons, because the
            // item has just lost its place.
            search(container, s.toString())
            refreshItems()
        }

        override fun onCityTextChanged(s: Editable, container: WayPointCityAndAddressContainerV6) {
            currentFocusCityAddressItem = container
            // City text is only forwarded as a filter key; the current item changes, but no
            // address search runs.
            headerViewListener?.onFilter(container.dataPair.addressType, s.toString())
        }

        override fun onWayPointRemoved(container: WayPointCityAndAddressContainerV6) {
            items.remove(container)
            if (currentFocusCityAddressItem === container) {
                // When the focused item is removed, focus moves to the first editable item, or to
                // items[0] if no item is editable.
                currentFocusCityAddressItem = items.firstOrNull { it.dataPair.isEnableEdit } ?: items[0]
            }
            refreshItems()
            // The page is asked to show the bottom list again; no new search starts here.
            headerViewListener?.onBottomListRequested()
        }
    }
}
