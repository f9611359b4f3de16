/*
 * Hosts a waypoint-editing screen: it reads a PoiSelectParam from the launching intent, binds it
 * to a header of address rows, a bottom suggestion list and a city-picker fragment, and returns
 * the filled rows as a WayPointResult. Header events (headerListener) push typed queries to the
 * bottom list and switch between the city list and the bottom list. List picks
 * (addressSelectedListener) either fill the focused row or open a confirm page under request code
 * 11135, whose result comes back through onActivityResult. updateBottomButtons and
 * setAddressToFocusItem decide whether to finish at once or wait for the complete button. Two
 * local broadcast receivers update the home and company entries or close the screen, and most
 * AddressView callbacks are forwarded to the bottom list container.
 */
package com.sdk.address.waypointV6

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.sdk.util.ToastHelper
import com.sdk.address.AddressNavigator
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.view.AddressView
import com.sdk.address.city.view.CityFragment
import com.sdk.address.fastframe.BaseActivity
import com.sdk.address.fastframe.CollectionUtil as CollectionUtils
import com.sdk.address.util.AddressListMode
import com.sdk.address.util.ClickGuard
import com.sdk.address.util.AddressConvertUtil
import com.sdk.address.util.DisplayUtils
import com.sdk.address.waypoint.enetity.WayPointResult
import com.sdk.address.waypointV6.listener.PoiSelectHeaderViewListener
import com.sdk.address.waypointV6.presenter.WayPointAddressPresenter
import com.sdk.address.waypointV6.presenter.WayPointPresenterImpl
import com.sdk.address.waypointV6.report.WayPointReporter
import com.sdk.address.waypointV6.widget.AddressSelectedListener
import com.sdk.address.waypointV6.widget.WayPointAddTipsViewV6
import com.sdk.address.waypointV6.widget.WayPointBottomAddressListContainerV6
import com.sdk.address.waypointV6.widget.WayPointCompleteViewV6
import com.sdk.address.waypointV6.widget.WayPointHeaderViewV6
import com.sdk.poibase.AddressLogger
import com.sdk.poibase.PoiBaseApi
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiParamConverter
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.PoiSelectPointPair
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsInfo
import java.io.Serializable

class WayPointActivityV6 : BaseActivity(), AddressView {

    /**
     * Holds the last AddressListMode value set here (MODE_COMPLETE, MODE_ADDRESS_LIST or
     * MODE_CITY_LIST); -1 until the first mode change.
     */
    private var state = -1

    private lateinit var headerView: WayPointHeaderViewV6

    /**
     * Created only when the param asks for the guide bubble, so every use goes through safe calls
     * and a null view is simply skipped.
     */
    private var addTipsView: WayPointAddTipsViewV6? = null

    private lateinit var bottomAddressListContainer: WayPointBottomAddressListContainerV6

    /**
     * Container for cityFragment; showCityList makes it visible and showBottomList hides it again.
     */
    private lateinit var cityLayout: ViewGroup
    private lateinit var cityFragment: CityFragment

    private lateinit var buttonCancel: TextView
    private lateinit var completeButton: WayPointCompleteViewV6

    /**
     * Assigned from the intent in onCreate and replaced in onNewIntent for request code 11180;
     * because it is lateinit, saveSelectionState checks addressParam before reading it.
     */
    private lateinit var poiSelectParam: PoiSelectParam<*, *>

    private var addressSourceType: String? = null

    /**
     * Created in onCreate and used only by requestPoiInfo for the detail request fired from
     * setResultBack.
     */
    private lateinit var poiBaseApi: PoiBaseApi

    private lateinit var wayPointPresenter: WayPointAddressPresenter

    /**
     * rpcPoi of the first addressType 2 pair seen by the latest setResultBack, or null; reported
     * on exit by trackPageExit.
     */
    private var lastPoi: RpcPoi? = null

    /**
     * Raw intent extra; a non-null value means poiSelectParam was assigned, which onDestroy relies
     * on.
     */
    private var addressParam: Serializable? = null

    /**
     * Receives header events and turns them into bottom-list queries, city filtering and mode
     * switches.
     */
    private val headerListener = object : PoiSelectHeaderViewListener {
        override fun onFilter(addressType: Int, key: String?) {
            // The key is kept so a later city pick can report which source it came from;
            // filterView runs only once showCityList has attached the fragment.
            addressSourceType = key
            WayPointReporter.trackCitySearch(poiSelectParam, key)
            if (cityFragment.isAdded) cityFragment.filterView(addressType, key)
        }

        override fun onSearchTextChanged(addressType: Int, param: PoiSelectParam<*, *>, query: String?) {
            // Only a non-empty query hides the bubble and reaches searchTextCallback, but the
            // bottom list gets every query, including null or empty.
            if (query != null && query.isNotEmpty()) {
                hideAddTips()
                param.searchTextCallback?.a(query, this@WayPointActivityV6, param.addressType)
            }
            bottomAddressListContainer.setAddressTypeAndQuery(addressType, param, query)
        }

        override fun onCityListRequested() {
            showCityList()
        }

        override fun onBottomListRequested() {
            showBottomList()
        }

        override fun onHideAddTipsRequested() {
            hideAddTips()
        }

        override fun onCancelRequested() {
            // When every row is filled, complete mode starts and the keyboard is hidden;
            // updateBottomButtons(true) may return the result and finish at once if no complete
            // button is shown. Otherwise focus moves to the next row.
            if (headerView.isAllAddressFilled()) {
                state = AddressListMode.MODE_COMPLETE
                updateBottomButtons(true)
                ClickGuard.hideSoftInput(this@WayPointActivityV6, headerView)
            } else {
                headerView.focusNextItem()
            }
        }

        override fun onEditTextFocusChanged(hasFocus: Boolean, editText: EditText) {
        }
    }

    private val addressSelectedListener = object : AddressSelectedListener {
        override fun onAddressSelected(poi: RpcPoi?, isRecommend: Boolean) {
            // A poi whose extend_info has enableEnterConfirmDropOffPage == 1 opens the confirm
            // page with operation rec_map_choose_t or sug_map_choose_t and fromType "n"; a null
            // extend_info or any other value fills the focused row directly with the REC or SUG
            // source type.
            if (poi?.extend_info != null && (poi.extend_info?.enableEnterConfirmDropOffPage == 1)) {
                enterPoiConfirmPageForPoi(poi, if (isRecommend) "rec_map_choose_t" else "sug_map_choose_t", "n")
            } else {
                setAddressToFocusItem(poi, if (isRecommend) WayPointDataPair.REC_SOUREC_TYPE else WayPointDataPair.SUG_SOUREC_TYPE)
            }
        }

        override fun onEntranceTypeSelected(entranceType: String) {
            // All edits below go to the clone with searchTextCallback cleared, and poiSelectParam
            // is never assigned to it.
            val param = poiSelectParam.clone().apply {
                searchTextCallback = null

            }
            val pair = headerView.currentFocusCityAddressItem.dataPair
            val city = DisplayUtils.baseInfoToCity(param.startPoiAddressPair.rpcPoi.base_info)
            // Only a focused row without a concrete poi reaches the city comparison below; a row
            // with a poi goes straight to the end-pair branch.
            if (pair.rpcPoi == null || !pair.rpcPoi.isBaseInforNotEmpty) {
                // Example: start poi in city A, row holding city B and no address text; the start
                // pair is replaced by a poi built from city B with addressType 1, and the end pair
                // keeps whatever the clone carried.
                if (pair.rpcCity != null && !ClickGuard.isSameCity(pair.rpcCity, city)) {//具体地址为空，且城市!=始发地，马上进二次弹窗
                    val poiSelectPointPair = PoiSelectPointPair()
                    val rcpPoi = RpcPoi().apply {
                        base_info = DisplayUtils.cityToBaseInfo(pair.rpcCity, this@WayPointActivityV6)
                    }
                    poiSelectPointPair.rpcPoi = rcpPoi
                    poiSelectPointPair.addressType = 1
                    param.startPoiAddressPair = poiSelectPointPair
                    enterPoiConfirmPage(param, entranceType, "o")
                    return
                }
            }
            // Reached when the row has a poi, has no city, or its city matches the start city; the
            // row's poi, city and type become the end pair.
            val item = headerView.currentFocusCityAddressItem.dataPair
            val poiSelectPointPair = PoiSelectPointPair().apply {
                rpcPoi = item.rpcPoi
                rpcCity = item.rpcCity
                addressType = item.addressType
            }

            param.endPoiAddressPair = poiSelectPointPair

            enterPoiConfirmPage(param, entranceType, "o")
        }
    }

    /**
     * Starts the confirm page with request code 11135, so its answer arrives in onActivityResult
     * as a map-selected poi.
     */
    private fun enterPoiConfirmPage(param: PoiSelectParam<*, *>, operation: String?, fromType: String?) {
        AddressLogger.log("WayPointActivityV6", "enterPoiConfirmPage--- operation==$operation")
        AddressNavigator.getInstance(applicationContext).startPoiConfirmPage(this, param, 11135, operation, fromType)
    }

    private fun enterPoiConfirmPageForPoi(poi: RpcPoi?, operation: String?, fromType: String?) {
        // Logs "null" both when poi is null and when its base info is empty.
        AddressLogger.log("WayPointActivityV6", "enterPoiConfirmPage ==" + if (poi != null && poi.isBaseInforNotEmpty) poi else "null")
        val param = poiSelectParam.clone()
        param.searchTextCallback = null
        // Same request code as enterPoiConfirmPage, but the end pair is built straight from the
        // picked poi and the start pair is left as cloned.
        param.endPoiAddressPair = PoiSelectPointPair(poi)
        AddressNavigator.getInstance(applicationContext).startPoiConfirmPage(this, param, 11135, operation, fromType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            addressParam = it.getSerializableExtra("ExtraAddressParam")
            // Without the extra the screen closes through super.finish(), which skips the exit
            // animation override; the return inside let leaves onCreate, so initViews and the
            // receiver registration below never run.
            if (addressParam == null) {
                super.finish()
                return
            }
            addressParam?.let {
                poiSelectParam = (addressParam as PoiSelectParam<*, *>)
                WayPointReporter.trackPageShow(poiSelectParam)
            }

            // A start pair without a poi is treated the same way: log, close without animation,
            // and stop before any view setup.
            if (poiSelectParam.startPoiAddressPair?.rpcPoi == null) {
                AddressLogger.log("WayPointActivityV6", "mPoiSelectParam.startPoiAddressPair ==null")
                super.finish()
                return
            }
            // Identity check (===), not equality: when both fields hold the very same instance,
            // searchTargetAddress is replaced by the result of currentAddress.clone().
            if (poiSelectParam.currentAddress === poiSelectParam.searchTargetAddress) {
                poiSelectParam.searchTargetAddress = poiSelectParam.currentAddress.clone()
            }

            setToolbarVisibility(View.GONE)
            poiBaseApi = PoiBaseApiFactory.createPoiBaseApi(this@WayPointActivityV6)
            // The presenter must exist before initViews, which hands it to the bottom list
            // container.
            wayPointPresenter = WayPointPresenterImpl(poiSelectParam.isGlobalRequest, applicationContext, this@WayPointActivityV6)
            setContentView(R.layout.activity_way_point_v6)
            contentLayout.setBackgroundColor(resources.getColor(R.color.poi_select_content_view_bg_color))
            initViews()
        }
        // Registered only when onCreate runs to the end; onDestroy unregisters both receivers.
        LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(companyAddressReceiver, IntentFilter("sdk_address_update_company_address"))

        LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(finishReceiver, IntentFilter("sdk_address_finish_sug_activity"))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Missing extra reads as 0, which matches neither branch, so only the slide-in animation
        // runs.
        val requestCode = intent.getIntExtra("poi_confirm_to_sug_request_code_extra", 0)
        if (requestCode == 11180) {
            // 11180 swaps in the param from the new intent and puts its query into the focused
            // row, selecting it and opening the keyboard.
            poiSelectParam = (intent.getSerializableExtra("ExtraAddressParam") as PoiSelectParam<*, *>)
            val queryData = poiSelectParam.query
            headerView.currentFocusCityAddressItem.setAddressText(queryData, true)
            headerView.currentFocusCityAddressItem.focusAndSelectAddress()
            headerView.currentFocusCityAddressItem.showKeyboard()
        }
        if (requestCode == 11190) {
            // 11190 clears the focused row text and reopens the keyboard while keeping the row's
            // other data.
            headerView.currentFocusCityAddressItem.setAddressText("", true)
            headerView.currentFocusCityAddressItem.showKeyboard()
        }
        // Runs for every new intent, whatever the request code.
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.poi_one_address_right_in_no_alpha)
        window.decorView.findViewById<View>(android.R.id.content).startAnimation(animation)
    }

    override fun finish() {
        // Paths that call super.finish() directly (cancel button, early onCreate exits,
        // finishReceiver) skip this right-out animation.
        super.finish()
        overridePendingTransition(0, R.anim.poi_one_address_right_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports page exit before the receivers are removed.
        saveSelectionState()
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(companyAddressReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(finishReceiver)
    }

    /**
     * 离开页面时上报起点和最后选中的终点
     */
    private fun saveSelectionState() {
        // A null addressParam means onCreate closed before poiSelectParam was set, so reading it
        // would throw.
        if (addressParam == null) return
        // The start poi is reported only when the start pair is non-empty; otherwise null is
        // reported alongside lastPoi.
        val selectPoi = if (poiSelectParam.isStartPoiAddressPairNotEmpty) poiSelectParam.startPoiAddressPair.rpcPoi else null
        WayPointReporter.trackPageExit(poiSelectParam, selectPoi, lastPoi)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results or a missing data intent are ignored for every request code.
        if (data == null || RESULT_OK != resultCode) return
        if (11135 == requestCode) {
            //地图选点结果
            val poi = data.getSerializableExtra("poi_confirm_map_select_address") as RpcPoi?
            setAddressToFocusItem(poi, "")
        } else { //调用地址列表页面跳回的，需要对数据转化下
            // Request codes other than 10, 11 and 11135 read this result and then leave it unused.
            val addressResult = data.getSerializableExtra("ExtraAddressResult") as AddressResult?
            if (11 == requestCode) {//公司
                val companyPoi = AddressConvertUtil.recsugToCommon(addressResult?.address)
                // The converted poi is renamed to the localized company label before it reaches
                // the bottom list; the home branch below does the same with the home label.
                companyPoi.name = getString(R.string.poi_one_address_company)
                setCompanyAddress(companyPoi)
            } else if (10 == requestCode) {//家
                val homePoi = AddressConvertUtil.recsugToCommon(addressResult?.address)
                homePoi.name = getString(R.string.poi_one_address_home)
                setHomeAddress(homePoi)
            }
        }
    }

    /**
     * Wires the buttons, header, bottom list and city fragment; the fragment is configured here
     * but is only committed in showCityList.
     */
    private fun initViews() {
        buttonCancel = findViewById<View>(R.id.way_point_cancel_button) as TextView
        buttonCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                WayPointReporter.trackCancelClick(poiSelectParam)
                // Cancel uses super.finish() plus an alpha fade instead of the right-out animation
                // from finish().
                super@WayPointActivityV6.finish()
                overridePendingTransition(0, R.anim.poi_one_address_alpha_out)
            }
        })
        findViewById<View>(R.id.way_point_back_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                WayPointReporter.trackBackClick(poiSelectParam)
                finish()
            }
        })
        completeButton = findViewById<View>(R.id.way_point_complete_view) as WayPointCompleteViewV6
        completeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The view's complete flag decides the outcome: true reports, returns the pair
                // list and finishes; false reports the same click and only shows a toast asking
                // for a place.
                if ((view as WayPointCompleteViewV6).complete) {

                    WayPointReporter.trackCompleteClick(headerView.wayPointPairList)
                    setResultBack(headerView.wayPointPairList)
                    finish()
                } else {
                    WayPointReporter.trackCompleteClick(headerView.wayPointPairList)
                    ToastHelper.showToast(this@WayPointActivityV6, getString(R.string.way_point_toast_input_place))
                }
            }
        })
        headerView = findViewById<View>(R.id.way_point_header_view_title) as WayPointHeaderViewV6
        headerView.setPoiSelectHeaderViewListener(headerListener)
        bottomAddressListContainer = findViewById<View>(R.id.way_point_bottom_address_list_view) as WayPointBottomAddressListContainerV6
        // The container gets the activity, presenter and selection listener before
        // applyPoiSelectParam, which comes last.
        bottomAddressListContainer.setWayPointActivity(this@WayPointActivityV6)
        bottomAddressListContainer.setWayPointAddressPresenter(wayPointPresenter)
        bottomAddressListContainer.setAddressSelectedListener(addressSelectedListener)
        bottomAddressListContainer.applyPoiSelectParam(poiSelectParam)
        cityLayout = findViewById<View>(R.id.way_point_layout_city_list) as ViewGroup
        cityFragment = CityFragment()
        cityFragment.setNeedDisplayCityTopTab(poiSelectParam.isNeedEnableClickCityTopTab)
        cityFragment.setProductId(poiSelectParam.productid)
        cityFragment.setFirstClassCity(poiSelectParam.showAllCity)
        cityFragment.setGatherHotCity(false)
        cityFragment.setShowCityIndexControlView(poiSelectParam.isShowCityIndexControlView)
        cityFragment.setCitySelectedListener(object : CityFragment.OnCitySelectedListener {
            override fun onCitySelected(city: RpcCity?) {
                // A null city is reported as an empty name.
                WayPointReporter.trackCitySelected(poiSelectParam, if (city == null) "" else city.name, addressSourceType)
                if (city != null) {
                    // Only a non-null city is written to the row, but the address field gets focus
                    // and the bottom buttons refresh in both cases.
                    headerView.currentFocusCityAddressItem.setRpcCity(city, true)
                }
                headerView.currentFocusCityAddressItem.requestAddressFocus()
                updateBottomButtons(false)
            }
        })

        val currentAddress = poiSelectParam.currentAddress
        // Preselects the fragment's city from the current address when there is one.
        if (currentAddress != null) {
            cityFragment.setCity(currentAddress.city)
        }

        // Binding runs after the header listener is set, so events raised during binding reach
        // headerListener.
        headerView.bindParam(poiSelectParam)
        // The tips layout is hidden before the optional guide bubble is added.
        setTipsLayoutViewShow(false)
        showAddTips()
    }

    private fun showAddTips() {
        // The bubble is created only when the param flag is set; otherwise addTipsView stays null.
        if (!poiSelectParam.isShowWayPointNewGuidebubble) {
            return
        }
        addTipsView = WayPointAddTipsViewV6(this)
        addTipsView?.apply {
            closeView?.setOnClickListener {
                WayPointReporter.trackTipsCloseClick()
                hideAddTips()
            }
        }
        // The cast assumes the new view already carries RelativeLayout.LayoutParams, which the
        // BELOW rule needs to place it under the header.
        val tipsParmas = addTipsView?.layoutParams as RelativeLayout.LayoutParams
        tipsParmas.addRule(RelativeLayout.BELOW, headerView.id)
        addTipsView?.layoutParams = tipsParmas
        (findViewById<View>(R.id.way_point_poi_select_view) as ViewGroup).addView(addTipsView)
        WayPointReporter.trackTipsShow()
    }

    private fun hideAddTips() {
        // The bubble is only set to GONE and stays in the hierarchy, so repeat calls just set GONE
        // again.
        if (addTipsView?.parent != null) {
            addTipsView?.visibility = View.GONE
        }
    }

    /**
     * 更新底部按钮状态
     */
    private fun updateBottomButtons(isHide: Boolean) {
        // The list always becomes visible. With the complete-button flag on and the button
        // visible, isHide picks normal or enabled style. With the flag off, or the button not
        // visible, isHide=true returns the result and finishes, and isHide=false does nothing
        // more.
        bottomAddressListContainer.setVisible(true)
        if (poiSelectParam.isShowWayPointCompleteButton) {
            if (completeButton.isVisible) {
                if (isHide) {
                    completeButton.setNormalStyle()
                } else {
                    completeButton.setEnabledStyle()
                }
            } else if (isHide) {
                setResultBack(headerView.wayPointPairList)
                finish()
            }
        } else if (isHide) {
            setResultBack(headerView.wayPointPairList)
            finish()
        }
    }

    /**
     * Fills the focused row; a duplicate is rejected with a toast before the row is touched.
     */
    private fun setAddressToFocusItem(poi: RpcPoi?, addressSourceType: String?) {
        val currentFocusCityAddressItem = headerView.currentFocusCityAddressItem
        if (headerView.isDuplicateAddress(poi)) {
            showToastError(getString(R.string.poi_one_address_way_point_duplicate_toast))
            return
        }

        currentFocusCityAddressItem.setRpcPoi(poi)
        currentFocusCityAddressItem.setAddressSourceType(addressSourceType)
        AddressLogger.log("WayPointActivityV6", "setAddressToFocusItem ==" + if (poi == null) "null" else poi.toString())

        // Once all rows are filled, complete mode needs both the header's needShowCompleteButton
        // and the param flag; if either is false the result is returned and the screen closes.
        if (headerView.isAllAddressFilled()) {
            if (headerView.needShowCompleteButton() && poiSelectParam.isShowWayPointCompleteButton) {
                state = AddressListMode.MODE_COMPLETE
                currentFocusCityAddressItem.searchAddressEditTextErasable.clearFocus()
                updateBottomButtons(true)
                ClickGuard.hideSoftInput(this, headerView)
            } else {
                setResultBack(headerView.wayPointPairList)
                finish()
            }
        } else headerView.focusNextItem()
    }

    /**
     * Stores the result on the activity without finishing; every caller here calls finish()
     * afterwards.
     */
    fun setResultBack(pairs: ArrayList<WayPointDataPair>) {
        // firstOrNull yields null when no pair has addressType 2, clearing lastPoi.
        val pair = pairs.firstOrNull { it.addressType == 2 }
        lastPoi = pair?.rpcPoi

        val data = Intent()
        val wayPointResult = WayPointResult()
        wayPointResult.results = pairs
        // The detail request for the last pair is fired before setResult.
        requestPoiByLastPair(pairs)
        data.putExtra("ExtraWayPointResult", wayPointResult as Serializable)
        setResult(RESULT_OK, data)
        AddressLogger.log("WayPointActivityV6", "setResultBack to Car ==" + DisplayUtils.toLogString(pairs))
    }

    /**
     * 请求多出来的最后一个的详细数据
     */
    private fun requestPoiByLastPair(list: ArrayList<WayPointDataPair>) {
        // Nothing is requested without a managerCallback or with an empty list.
        if (poiSelectParam.managerCallback == null || CollectionUtils.isEmpty(list)) {
            return
        }
        val startPair = poiSelectParam.startPoiAddressPair
        // 当前终点
        val endPair = list[list.size - 1]

        //构造poiSelectParame
        val poiSelectRequest = poiSelectParam.clone()
        // The start pair's base_info, when present, becomes the search target on the clone;
        // otherwise the clone keeps its own.
        var searchTargetAddress = startPair?.rpcPoi?.base_info
        if (searchTargetAddress != null) {
            poiSelectRequest.searchTargetAddress = searchTargetAddress
        }

        searchTargetAddress = poiSelectRequest.searchTargetAddress
        // Continues only when a search target exists, the last pair has a poi with non-empty base
        // info, and that pair's addressType is 2; e.g. a list ending in a type 1 pair sends
        // nothing.
        if (!(searchTargetAddress != null && endPair.rpcPoi != null && endPair.rpcPoi.isBaseInforNotEmpty) || searchTargetAddress == null || endPair.addressType != 2) {
            return
        }

        poiSelectRequest.addressType = endPair.addressType
        requestPoiInfo(poiSelectRequest, endPair.rpcPoi.base_info)
    }

    private fun requestPoiInfo(param: PoiSelectParam<*, *>, baseInfo: RpcPoiBaseInfo) {
        // The global flag picks requestGlobalPoiInfo or requestPoiInfo, both given the same
        // converted param.
        if (param.isGlobalRequest) {
            poiBaseApi.requestGlobalPoiInfo(PoiParamConverter.toAddressParam(param), baseInfo, null)
        } else {
            poiBaseApi.requestPoiInfo(PoiParamConverter.toAddressParam(param), baseInfo, null)
        }
    }

    /**
     * Content is set in onCreate, so this hook does nothing here.
     */
    override fun loadContentView(bundle: Bundle) {

    }

    override fun showErrorView() {
        bottomAddressListContainer.showErrorView()
    }

    override fun setMapChooseVisible(isVisible: Boolean) {
        bottomAddressListContainer.setMapChooseVisible(isVisible)
    }

    override fun setAddressList(isSug: Boolean, trackParameterForChild: RpcRecSug.RecSugSource, addressList: ArrayList<RpcPoi>?) {
        // Both list updates and showContentView mark address-list mode before forwarding to the
        // container.
        state = AddressListMode.MODE_ADDRESS_LIST
        bottomAddressListContainer.setAddressList(isSug, trackParameterForChild, addressList)
    }

    override fun showContentView() {
        state = AddressListMode.MODE_ADDRESS_LIST
        bottomAddressListContainer.showContentView()
    }

    override fun setWrongReportVisible(isVisible: Boolean) {
        bottomAddressListContainer.setWrongReportVisible(isVisible)
    }

    override fun setHomeAddress(homePoi: RpcCommonPoi?) {
        bottomAddressListContainer.setHomeAddress(homePoi)
    }

    override fun setCompanyAddress(companyPoi: RpcCommonPoi?) {
        bottomAddressListContainer.setCompanyAddress(companyPoi)
    }

    override fun setCommonAddressViewShow(isLogin: Boolean) {
        bottomAddressListContainer.setCommonAddressViewShow(isLogin)
    }

    override fun setAddressSugTips(tipsList: TipsInfo?) {
        bottomAddressListContainer.setAddressSugTips(tipsList)
    }

    /**
     * The search flag is dropped; only the message is forwarded.
     */
    override fun showErrorMessage(search: Boolean, message: String?) {
        bottomAddressListContainer.showErrorMessage(message)
    }

    override fun onPoiItemSelected(type: Int, address: RpcPoi) {

    }

    override fun showEmptyView() {
        bottomAddressListContainer.showEmptyView()
    }

    override fun showLoadingView() {
        bottomAddressListContainer.showLoadingView()
    }

    override fun onStateChanged(state: Int) {

    }

    override fun showToast(message: String?) {

    }

    override fun onPoiListLoaded(poiList: ArrayList<RpcPoi>?) {

    }

    override fun setTipsLayoutViewShow(isShowing: Boolean) {
        bottomAddressListContainer.setTipsLayoutViewShow(isShowing)
    }

    /**
     * Switches to city-list mode: hides the bubble and the bottom list, shows the city layout,
     * then configures and attaches the fragment.
     */
    fun showCityList() {
        hideAddTips()
        state = AddressListMode.MODE_CITY_LIST
        bottomAddressListContainer.setVisible(false)
        cityLayout.visibility = View.VISIBLE
        // Address types 3 and 4 clear the product id (-1), gather hot cities and drop any preset
        // city list.
        if (poiSelectParam.addressType == 3 || poiSelectParam.addressType == 4) {
            cityFragment.setProductId(-1)
            cityFragment.setGatherHotCity(true)
            cityFragment.setCities(null)
        } else {
            cityFragment.setProductId(poiSelectParam.productid)
            cityFragment.setGatherHotCity(false)
            // Other types use the param's product id and, when present, its city list.
            if (!CollectionUtils.isEmpty(poiSelectParam.cities)) {
                cityFragment.setCities(poiSelectParam.cities as ArrayList<RpcCity>)
            } else {
                val currentFocusCityAddressItem = headerView.currentFocusCityAddressItem
                val isTextEmpty = currentFocusCityAddressItem.searchCityEditTextErasable.text.toString().isEmpty()
                // With no preset cities, an empty city field filters the fragment right away with
                // the row's address type; a non-empty field is cleared instead.
                if (isTextEmpty) {
                    val addressType = headerView.currentFocusCityAddressItem.dataPair.addressType
                    cityFragment.filterView(addressType, "")
                } else {
                    headerView.currentFocusCityAddressItem.searchCityEditTextErasable.setText("")
                }
            }
        }

        val fragmentManager = supportFragmentManager
        // Committing after state is saved throws IllegalStateException, so the fragment is skipped
        // in that case; each call otherwise replaces the container's fragment.
        if (!fragmentManager.isStateSaved) {
            fragmentManager.beginTransaction().replace(R.id.way_point_layout_city_list, cityFragment).commit()
        }
    }

    /**
     * Returns from the city list to the suggestion list without changing state.
     */
    fun showBottomList() {
        cityLayout.visibility = View.GONE
        bottomAddressListContainer.setVisible(true)
    }

    private val companyAddressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Type 1 updates home, 2 updates company, and any other type (missing extra reads as
            // -1) is ignored; failures reading the extra are printed, not thrown.
            if ("sdk_address_update_company_address" == intent.action) {
                try {
                    val address = intent.getSerializableExtra("address") as RpcCommonPoi?
                    val type = intent.getIntExtra("type", -1)
                    if (type == 1) {
                        setHomeAddress(address)
                    } else if (type == 2) {
                        setCompanyAddress(address)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Closes the screen through super.finish(), so the override's exit animation is not applied.
     */
    private val finishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && "sdk_address_finish_sug_activity" == intent.action) {
                try {
                    super@WayPointActivityV6.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object

}
