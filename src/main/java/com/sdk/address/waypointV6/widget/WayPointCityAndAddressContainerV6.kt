/*
 * Shows one row with a city selector and an address field, backed by the WayPointDataPair in
 * dataPair. Property initializers create the text watchers first, then the secondary constructor
 * builds cityClickListener, fills a missing city from the POI and calls initViews, which binds
 * views, attaches the watchers and applies edit state and icon. setRpcPoi and setRpcCity rewrite
 * the address text with its watcher muted for one change, while user typing is forwarded to the
 * CityAndAddressItemListener. Hints, the add button and deletion depend on addressType (1 start, 2
 * end, 5 way point) and on the row's index in its parent.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sdk.address.ResourceIds
import com.sdk.address.util.ClickGuard
import com.sdk.address.util.DensityUtil
import com.sdk.address.util.DisplayUtils
import com.sdk.address.waypointV6.listener.CityAndAddressItemListener
import com.sdk.address.waypointV6.report.WayPointReporter
import com.sdk.poibase.AddressLogger
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.city.RpcCity

/**
 *
 * Description: 单个途径点View
 */
class WayPointCityAndAddressContainerV6 : RelativeLayout {

    private lateinit var cityDropView: ImageView
    private lateinit var addressImageView: ImageView

    private lateinit var selectCityTextView: TextView
    private lateinit var dividerView: View
    private lateinit var rightDividerView: View

    lateinit var searchAddressEditTextErasable: WayPointEditTextErasableV6
        private set
    lateinit var searchCityEditTextErasable: EditText
        private set
    lateinit var mButtonWayPointAdd: ImageView
        private set
    private lateinit var cityAndAddressLinerLayout: WayPointCityAndAddressLinerLayoutV6

    private var cityAndAddressItemListener: CityAndAddressItemListener? = null
    /**
     * One-shot mute flags: a false value skips exactly the next listener callback, and each
     * watcher sets its flag back to true after every change.
     */
    private var addressWatcherEnabled = true
    private var cityWatcherEnabled = true

    @JvmField
    var dataPair = WayPointDataPair()

    /**
     * Copied from the select param; when false, restoreCityView leaves the city views as they are.
     */
    private var showSelectCity = true

    /**
     * Cache that each getSearchTargetAddress call overwrites.
     */
    private var searchTargetAddress = RpcPoiBaseInfo()

    constructor(context: Context, dataPair: WayPointDataPair, poiSelectParam: PoiSelectParam<*, *>)
            : super(context) {
        // Assigned here rather than at its declaration, and before initViews, because setEditState
        // installs it on the city label during initViews.
        cityClickListener = object : OnClickListener {
            override fun onClick(v: View?) {
                WayPointReporter.reportCityClick(
                    poiSelectParam, this@WayPointCityAndAddressContainerV6.dataPair.rpcCity
                )
                showCityEditText()
            }
        }
        showSelectCity = poiSelectParam.showSelectCity
        this.dataPair = dataPair
        //如果城市信息，但是详细地址不为空，则根据详细地址生成城市信息
        if (this.dataPair.rpcCity == null && this.dataPair.rpcPoi != null) {
            this.dataPair.rpcCity =
                DisplayUtils.baseInfoToCity(this.dataPair.rpcPoi.base_info)
        }
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(
            ResourceIds.Layout.way_point_search_city_and_address_item_v6, this
        )

        // Each row is a fixed 40 dp tall and full width; the params are LinearLayout ones,
        // matching a LinearLayout parent.
        val height = DensityUtil.dp2px(context, 40f)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height
        )

        cityAndAddressLinerLayout = findViewById(
            ResourceIds.Id.way_point_city_address_liner_layout
        )
        // The inner layout's line drawing follows the edit flag, and it also receives the address
        // type.
        cityAndAddressLinerLayout.drawLine = dataPair.isEnableEdit
        cityAndAddressLinerLayout.addressType = dataPair.addressType

        addressImageView = findViewById(
            ResourceIds.Id.way_point_search_address_item_image_view
        )
        dividerView = findViewById(
            ResourceIds.Id.way_point_view_divider_line
        )
        selectCityTextView = findViewById(
            ResourceIds.Id.way_point_text_select_city
        )
        cityDropView =
            findViewById(ResourceIds.Id.way_point_city_drop_view)

        searchCityEditTextErasable = findViewById(
            ResourceIds.Id.way_point_edit_search_city
        ) as EditText
        searchAddressEditTextErasable = findViewById(
            ResourceIds.Id.way_point_edit_search_address
        )
        mButtonWayPointAdd = findViewById(
            ResourceIds.Id.way_point_inner_add_button
        )
        rightDividerView =
            findViewById(ResourceIds.Id.way_point_right_divider_line)


        // The city label is a plain TextView with no watcher, so filling it here notifies nobody.
        if (dataPair.rpcCity != null) {
            setCityViewEditText(dataPair.rpcCity.name)
        }

        // The watchers are already non-null here because property initializers run before the
        // secondary constructor body calls initViews.
        searchAddressEditTextErasable.addTextChangedListener(addressTextWatcher)
        searchCityEditTextErasable.addTextChangedListener(cityTextWatcher)


        // This first setText runs with the watcher enabled, but no item listener can be set yet
        // during construction, so no callback leaves the row.
        if (null != dataPair.rpcPoi && dataPair.rpcPoi.isBaseInforNotEmpty) {
            searchAddressEditTextErasable.setText(dataPair.rpcPoi.base_info.displayname)
        }

        setEditState(dataPair.isEnableEdit)

        setImageInView(dataPair)


        // Only way-point rows (type 5) react: the row detaches itself from its parent first and
        // then hands the detached view to the listener; editable way points show the delete icon
        // on this image.
        addressImageView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // 途经点
                if (dataPair.addressType == 5) {
                    (parent as ViewGroup).removeView(this@WayPointCityAndAddressContainerV6)
                    cityAndAddressItemListener?.onWayPointRemoved(
                        this@WayPointCityAndAddressContainerV6
                    )
                }
            }
        })
    }

    /**
     * Disabled rows lose the drop arrow, address focus and normal text colour. Only enabled rows
     * get the city click handler, so only they can open the city editor from the label.
     */
    private fun setEditState(enable: Boolean) {
        if (!enable) {
            cityDropView.visibility = GONE
            searchAddressEditTextErasable.isFocusable = false
            searchAddressEditTextErasable.setTextColor(
                ContextCompat.getColor(
                    context, ResourceIds.ColorRes.way_point_text_disable_color
                )
            )
            selectCityTextView.setTextColor(
                ContextCompat.getColor(
                    context, ResourceIds.ColorRes.way_point_text_disable_color
                )
            )
            // 城市为空或城市ID小于0时隐藏城市选择
            if (dataPair.rpcCity == null || dataPair.rpcCity != null && dataPair.rpcCity.cityId < 0) {
                dividerView.visibility = GONE
                selectCityTextView.visibility = GONE
            }
        } else {
            searchAddressEditTextErasable.isFocusable = true
            selectCityTextView.setOnClickListener(cityClickListener)
        }
    }

    fun setCityAndAddressItemListener(cityAndAddressItemListener: CityAndAddressItemListener?) {
        this.cityAndAddressItemListener = cityAndAddressItemListener
    }

    private val cityClickListener: OnClickListener

    /**
     * Swaps the city label and arrow for the city edit field and focuses it; showCityTextView and
     * restoreCityView swap back.
     */
    private fun showCityEditText() {
        selectCityTextView.visibility = View.GONE
        cityDropView.visibility = View.GONE
        searchCityEditTextErasable.visibility = View.VISIBLE
        searchCityEditTextErasable.requestFocus()
    }

    private fun showCityTextView() {
        selectCityTextView.visibility = View.VISIBLE
        cityDropView.visibility = View.VISIBLE
        searchCityEditTextErasable.visibility = View.GONE
    }

    /**
     * With a POI, the address text is set muted, the caret moved to its end, and the city derived
     * from base_info applied without clearing the POI; without one, the address is cleared, also
     * muted. Passing false avoids looping back, since setRpcCity with clearPoi true calls
     * setRpcPoi(null).
     */
    fun setRpcPoi(poi: RpcPoi?) {
        AddressLogger.log(
            TAG,
            "setRpcPoi--rpcPoi==" + if (poi == null) "poi is empty" else poi
        )
        dataPair.rpcPoi = poi
        if (poi?.base_info != null) {
            setAddressText(poi.base_info.displayname, false)
            val editable = searchAddressEditTextErasable.text
            if (editable != null) {
                searchAddressEditTextErasable.setSelection(editable.length)
            }
            val city = DisplayUtils.baseInfoToCity(poi.base_info)
            setRpcCity(city, false)
        } else {
            setAddressText("", false)
        }
    }

    fun setAddressSourceType(sourceType: String?) {
        dataPair.sourceType = sourceType
    }

    /**
     * Returns early for null or when ClickGuard.isSameCity matches the stored city, so an
     * unchanged city neither leaves the city editor nor clears the POI. Otherwise it updates label
     * and data, returns to label mode, and with clearPoi also empties the POI and address text.
     */
    fun setRpcCity(rpcCity: RpcCity?, clearPoi: Boolean) {
        AddressLogger.log(
            TAG,
            "setRpcCity--rpcCity==" + if (rpcCity == null) "city is empty" else rpcCity
        )
        if (rpcCity == null || ClickGuard.isSameCity(
                rpcCity, dataPair.rpcCity
            )
        ) return
        setCityViewEditText(rpcCity.name)
        dataPair.rpcCity = rpcCity
        showCityTextView()
        if (clearPoi) setRpcPoi(null)
    }

    /**
     * Example: setAddressText("A", false) stores false, setText fires afterTextChanged, which
     * skips the listener and restores true, so the next user keystroke is reported again.
     */
    fun setAddressText(addressText: String?, addressWatcherEnabled: Boolean) {
        this.addressWatcherEnabled = addressWatcherEnabled
        searchAddressEditTextErasable.setText(addressText)
    }

    fun focusAndSelectAddress() {
        searchAddressEditTextErasable.requestFocus()
        // Selecting the whole text lets the next typed input replace the current address.
        Selection.selectAll(searchAddressEditTextErasable.text)
    }

    fun showKeyboard() {
        // Posting with a 100 ms delay runs the request later on this view's message queue instead
        // of inside the current call.
        this.postDelayed(object : Runnable {
            override fun run() {
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(searchAddressEditTextErasable, 0)
            }
        }, 100)
    }

    private val addressTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (addressWatcherEnabled) {
                cityAndAddressItemListener?.onAddressTextChanged(
                    s, this@WayPointCityAndAddressContainerV6
                )
            }
            // Resetting after every change makes any mute last for one change only.
            addressWatcherEnabled = true
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private val cityTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (cityWatcherEnabled) {
                cityAndAddressItemListener?.onCityTextChanged(
                    s, this@WayPointCityAndAddressContainerV6
                )
            }
            // Same one-shot reset as the address watcher.
            cityWatcherEnabled = true
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private fun setCityViewEditText(cityName: String?) {
        selectCityTextView.text = DisplayUtils.toCityDisplayText(context, cityName)
    }

    fun requestAddressFocus() {
        searchAddressEditTextErasable.requestFocus()
    }

    /**
     * Start rows get a green dot and the start hint, end rows an orange dot and the end hint, and
     * way points the end hint with a delete icon when editable (matching the click removal) or a
     * blue dot otherwise. Any other type gets a green dot and keeps its hint.
     */
    private fun setImageInView(dataPair: WayPointDataPair?) {
        if (dataPair == null) return
        when (dataPair.addressType) {
            // 起点
            1 -> {
                addressImageView.setImageResource(ResourceIds.DrawableRes.poi_select_report_green_dot)
                searchAddressEditTextErasable.hint =
                    this.resources.getText(ResourceIds.StringRes.base_one_address_from)
            }
            // 终点
            2 -> {
                searchAddressEditTextErasable.hint =
                    this.resources.getText(ResourceIds.StringRes.base_one_address_to)
                addressImageView.setImageResource(ResourceIds.DrawableRes.poi_select_report_orange_dot)
            }
            // 途经点
            5 -> {
                searchAddressEditTextErasable.hint =
                    this.resources.getText(ResourceIds.StringRes.base_one_address_to)
                if (dataPair.isEnableEdit) {
                    addressImageView.setImageResource(ResourceIds.DrawableRes.way_point_delete)
                } else {
                    addressImageView.setImageResource(ResourceIds.DrawableRes.poi_select_report_blue_dot)
                }
            }
            else -> {
                addressImageView.setImageResource(ResourceIds.DrawableRes.poi_select_report_green_dot)
            }
        }
    }

    /**
     * Type 5 appends the row's one-based position in its parent, so the child at index 1 shows the
     * way-point hint followed by 2. Types other than 1, 2 and 5 keep their current hint.
     */
    fun updateHint() {
        when (dataPair.addressType) {
            // 起点
            1 -> {
                searchAddressEditTextErasable.hint = this.resources.getText(
                    ResourceIds.StringRes.poi_one_address_way_point_start_hint
                )
            }
            // 终点
            2 -> {
                searchAddressEditTextErasable.hint = this.resources.getText(
                    ResourceIds.StringRes.poi_one_address_way_point_end_hint
                )
            }
            // 途经点
            5 -> {
                searchAddressEditTextErasable.hint = this.resources.getString(
                    ResourceIds.StringRes.poi_one_address_way_point_hint
                ) + (indexFromParent + 1)
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * The add button shows only when noEmptyWayCount is 0 and count is at most 2: (0, 2) shows it,
     * while (0, 3) or (1, 2) hide it. The right divider also needs the address clear icon shown
     * and the button visible.
     */
    fun updateButtonVisibility(noEmptyWayCount: Int, count: Int) {
        if (noEmptyWayCount == 0 && count <= 2) {
            mButtonWayPointAdd.visibility = VISIBLE
        } else {
            mButtonWayPointAdd.visibility = GONE
        }

        if (noEmptyWayCount == 0 &&
            searchAddressEditTextErasable.isClearIconShown() &&
            mButtonWayPointAdd.visibility == VISIBLE
        ) {
            rightDividerView.visibility = View.VISIBLE
        } else {
            rightDividerView.visibility = View.GONE
        }
    }

    private val indexFromParent: Int
        get() = (parent as ViewGroup).indexOfChild(this)

    fun restoreCityView() {
        // When select-city display is off, the city views keep their current visibility.
        if (showSelectCity) {
            selectCityTextView.visibility = View.VISIBLE
            cityDropView.visibility = View.VISIBLE
            searchCityEditTextErasable.visibility = View.GONE
        }
    }

    fun getSearchTargetAddress(): RpcPoiBaseInfo {
        // Prefers the POI's base info when present and non-empty; otherwise converts the possibly
        // null city into base info through DisplayUtils.
        searchTargetAddress = if (dataPair.rpcPoi != null && dataPair.rpcPoi.isBaseInforNotEmpty) {
            dataPair.rpcPoi.base_info
        } else {
            DisplayUtils.cityToBaseInfo(dataPair.rpcCity, context)
        }
        return searchTargetAddress
    }

    fun getAddressType(): Int {
        return dataPair.addressType
    }

    companion object {
        private const val TAG = "WayPoint-AddressContainer"
    }

}
