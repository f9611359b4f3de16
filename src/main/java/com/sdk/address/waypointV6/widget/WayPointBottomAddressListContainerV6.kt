/*
 * Shows a scrolling list of address results under a header with home and company shortcuts, a
 * map-pick entry, a tips bar and optional extra rows. Callers must call setWayPointActivity and
 * either applyPoiSelectParam or setAddressTypeAndQuery first, because these set the lateinit
 * activity and parameter that almost every handler reads. A query goes through scheduleQuery, then
 * a main-looper Handler, then searchAddresses, and then to the presenter as a recommend or a sug
 * request. Results come back through setAddressList, showEmptyView or showErrorMessage, which
 * switch between the list, the progress layout and the empty view. Taps on rows or shortcuts are
 * tracked and then passed to the AddressSelectedListener.
 */
package com.sdk.address.waypointV6.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.didi.sdk.apm.DialogTracker
import com.didi.sdk.keyreport.ReportEntry
import com.didi.sdk.map.locale.LocaleCodeHolder
import com.sdk.address.AddressNavigator
import com.sdk.address.AddressViewManager
import com.sdk.address.ResourceIds
import com.sdk.address.address.AddressException
import com.sdk.address.address.DidiAddressTheme
import com.sdk.address.address.view.ContentListAdapter
import com.sdk.address.address.view.ListDragHelper
import com.sdk.address.address.widget.CommonAddressViewV6
import com.sdk.address.report.ReasonDialog as ReportDialog
import com.sdk.address.report.SugReportPoiWrapper as ReportHelper
import com.sdk.address.report.ReportPoiActivity
import com.sdk.address.report.ReasonItemAdapter as ReportReasonAdapter
import com.sdk.address.util.CheckParamUtil
import com.sdk.address.util.AddressSwitches
import com.sdk.address.util.ClickGuard
import com.sdk.address.util.AddressConvertUtil
import com.sdk.address.waypointV6.WayPointActivityV6
import com.sdk.address.waypointV6.presenter.WayPointAddressPresenter
import com.sdk.address.waypointV6.report.WayPointReporter
import com.sdk.address.widget.EmptyView
import com.sdk.address.widget.TouchListView
import com.sdk.poibase.ManagerCallback as LocationManagerCallback
import com.sdk.poibase.PoiParamConverter
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.CommonAddressControlType
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsInfo

import java.io.Serializable

class WayPointBottomAddressListContainerV6 : RelativeLayout {

    private var commonAddressLayout: ViewGroup? = null
    private var listItemViewManager: ListDragHelper? = null
    private var wayPointAddressPresenter: WayPointAddressPresenter? = null
    private lateinit var wayPointActivity: WayPointActivityV6
    private var addressSelectedListener: AddressSelectedListener? = null
    private var extraHeaderView: View? = null
    /**
     * Time in milliseconds of the most recent scheduleQuery call. The next call compares against
     * it to decide whether to send its search at once or delay it.
     */
    private var lastQueryTime: Long = 0
    private lateinit var contentListAdapter: com.sdk.address.address.view.ContentListAdapter
    private lateinit var poiSelectParam: PoiSelectParam<*, *>
    private lateinit var addressProgressLayout: ViewGroup
    private lateinit var addressContentListView: TouchListView
    private lateinit var errorAddressEmptyView: EmptyView
    private var headerCommonAddressView: CommonAddressViewV6 ? = null
    private var tipsLayout: ViewGroup ? = null
    private var sugTipLine: View ? = null
    private var sugTipView: TextView? = null
    private var wrongReportView: View ? = null
    private var mapChooseEntranceView: View ? = null


    /**
     * The last list handed to setAddressList. It is kept so that the wrong-address report can pass
     * the shown results to ReportPoiActivity.
     */
    private var addresses: ArrayList<RpcPoi>?=null


    /**
     * Created in initViews on the main looper, so it is non-null after either constructor.
     * scheduleQuery relies on this with its non-null assertions.
     */
    private var handler: Handler? = null
    companion object {
        private const val SEARCH_MESSAGE: Int = 101
        /**
         * Debounce window of 201 ms, used both as the "too soon" threshold and as the delay for a
         * deferred search.
         */
        private const val MESSAGE_SEARCH_MIN_DELAY: Long = 200L + 1
    }


    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet? ) : super(context, attrs) {
        initViews()
    }

    fun setWayPointActivity(wayPointActivity: WayPointActivityV6) {
        this.wayPointActivity = wayPointActivity
    }

    private fun initViews() {

        // Inflating with this view as the root attaches the layout here, so the findViewById calls
        // below find its children.
        LayoutInflater.from(context).inflate(ResourceIds.Layout.way_point_bottom_addrsss_list_container_v6, this)

        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so it can later be inserted into the list as a separate row by
        // setWrongReportVisible.
        wrongReportView = inflater.inflate(ResourceIds.Layout.poi_one_address_need_report, null, false)
        addressProgressLayout = findViewById(ResourceIds.Id.way_point_layout_progress)
        errorAddressEmptyView = findViewById(ResourceIds.Id.way_point_empty_view_error)
        errorAddressEmptyView.setEmptyAddressListener(object : EmptyView.OnEmptyAddressListener {
            override fun onSelect(item: Any?) {

            }
            override fun onAddOneReport() {
                // Reads poiSelectParam and wayPointActivity when tapped, so both lateinit
                // properties must be set by then or Kotlin throws
                // UninitializedPropertyAccessException.
                ReportHelper.startReport(wayPointActivity, PoiParamConverter.toReportParam(poiSelectParam), ReportEntry.DetailPageType.TYPE_ADD_NEW, null)
            }
        })
        addressContentListView = findViewById(ResourceIds.Id.way_point_list_content)
        mapChooseEntranceView = inflater.inflate(ResourceIds.Layout.poi_one_address_sug_map_select_entrance, addressContentListView, false)
        val headerView = inflater.inflate(ResourceIds.Layout.poi_one_address_address_list_header_view_v6, addressContentListView, false) as ViewGroup
        commonAddressLayout = headerView.findViewById(ResourceIds.Id.layout_common_address_header)
        headerCommonAddressView = headerView.findViewById(ResourceIds.Id.common_address_header)
        tipsLayout = headerView.findViewById(ResourceIds.Id.layout_tips)
        sugTipView = headerView.findViewById(ResourceIds.Id.sug_tips)

        // The extra header is looked up by this container's hashCode. It is inserted hidden at
        // index 0 of the header only when it has no parent, since Android throws
        // IllegalStateException when a view that already has a parent is added to another one.
        extraHeaderView = AddressViewManager.getInstance().getExtraHeaderView(this.hashCode())
        if (extraHeaderView?.parent == null && extraHeaderView != null) {
            extraHeaderView?.visibility = View.GONE
            headerView.addView(extraHeaderView, 0)
        }

        sugTipLine = headerView.findViewById(ResourceIds.Id.sug_tips_line)
        bindHeaderListeners()

        // The header is added before initContentList sets the adapter, so it is the list's first
        // row above the address items.
        addressContentListView.addHeaderView(headerView)

        initContentList()

        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    SEARCH_MESSAGE -> {
                        // The message object is the raw query string set by scheduleQuery, which
                        // may be null. The cast is to String, so a null obj would throw here.
                        val query = msg.obj as String
                        searchAddresses(true, query)
                    }
                }
            }
        }

        // Created after the list has its header and adapter. setWrongReportVisible and
        // setMapChooseVisible insert their rows through this helper.
        listItemViewManager = ListDragHelper(addressContentListView)

    }

    private fun bindHeaderListeners() {
        headerCommonAddressView?.setHomeClickListener( object : OnClickListener{
            override fun onClick(v:View?) {
                // Ignores repeated taps that ClickGuard reports as too fast. Without a token, it
                // calls openLocationManager and stops before any tracking or navigation.
                if (ClickGuard.isFastClick())return

                if (TextUtils.isEmpty(poiSelectParam.getUserInfoCallback.getToken())) {
                    openLocationManager()
                    return
                }
                val rpcCommonPoi: RpcCommonPoi? = headerCommonAddressView?.getHomeAddress()
                // A saved home address is tracked and converted into a rec-sug item for the
                // listener, with false passed as the isRecommend flag. With no saved address, a
                // separate address page is opened on a cloned parameter so that this screen's own
                // parameter is left untouched.
                if(rpcCommonPoi != null) {
                    WayPointReporter.trackHomeAddressClick(poiSelectParam, rpcCommonPoi)
                    if (addressSelectedListener != null) addressSelectedListener!!.onAddressSelected(
                        AddressConvertUtil.commonToRecSug(
                            rpcCommonPoi
                        ), false
                    )
                }else{
                    val param_home_address: PoiSelectParam<*, *> = poiSelectParam.clone()
                    param_home_address.entrancePageId = "indvdestination"
                    // The clone gets addressType 3, its search-text callback cleared and its
                    // common-address header hidden, and the page is opened with request code 10.
                    // The company branch below uses 4 and 11 instead.
                    param_home_address.addressType = 3
                    param_home_address.searchTextCallback = null
                    param_home_address.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                    try {
                        val theme = DidiAddressTheme()
                        theme.defaultBackgroundColor = resources.getColor(ResourceIds.ColorRes.poi_select_content_view_bg_color)
                        theme.enterPageAnim = ResourceIds.AnimRes.poi_one_address_right_in
                        theme.exitPageAnim = ResourceIds.AnimRes.poi_one_address_right_out
                        AddressNavigator.create(wayPointActivity, theme).openAddressPage(wayPointActivity, param_home_address, 10, false)
                    } catch (exception: AddressException) {
                        exception.printStackTrace()
                    }

                }
            }
        })
        headerCommonAddressView?.setCompanyClickListener( object : OnClickListener{
            override fun onClick(v:View?) {
                if (ClickGuard.isFastClick())return

                if (TextUtils.isEmpty(poiSelectParam.getUserInfoCallback.getToken())) {
                    openLocationManager()
                    return
                }

                val rpcCommonPoi = headerCommonAddressView?.getCompanyAddress()
                // Same flow as the home shortcut, but it uses the company address, addressType 4
                // and request code 11.
                if (rpcCommonPoi != null){
                    WayPointReporter.trackCompanyAddressClick(poiSelectParam, rpcCommonPoi)
                    if (addressSelectedListener != null) addressSelectedListener!!.onAddressSelected(AddressConvertUtil.commonToRecSug(rpcCommonPoi), false)
                }else{
                    val param_company_address: PoiSelectParam<*, *> = poiSelectParam.clone()
                    param_company_address.entrancePageId = "indvdestination"
                    param_company_address.searchTextCallback = null
                    param_company_address.addressType = 4
                    param_company_address.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                    try {
                        val theme: DidiAddressTheme = DidiAddressTheme()
                        theme.defaultBackgroundColor = resources.getColor(ResourceIds.ColorRes.poi_select_content_view_bg_color)
                        theme.enterPageAnim = ResourceIds.AnimRes.poi_one_address_right_in
                        theme.exitPageAnim = ResourceIds.AnimRes.poi_one_address_right_out
                        AddressNavigator.create(wayPointActivity, theme).openAddressPage(wayPointActivity, param_company_address, 11, false)
                    } catch (exception: AddressException) {
                        exception.printStackTrace()
                    }

                }
            }
        })
        headerCommonAddressView?.setDragMapClickListener( object : OnClickListener{
            override fun onClick(v:View) {
                if (ClickGuard.isFastClick())return

                var userInfoCallback = poiSelectParam.getUserInfoCallback
                // Unlike the two shortcuts above, this reads the token through a safe call. An
                // empty or missing token leads to openLocationManager.
                if (TextUtils.isEmpty(userInfoCallback?.getToken())) {
                    openLocationManager()
                    return
                }
                WayPointReporter.trackDragMapClick(poiSelectParam)
                if (addressSelectedListener != null) {
                    // Passes the fixed entrance key "top_tab_map_choose_t". The bottom map-pick
                    // row uses "sug_bottom_map_choose_t" instead, so the listener can tell the two
                    // entrances apart.
                    addressSelectedListener!!.onEntranceTypeSelected("top_tab_map_choose_t")
                }
            }
        })
    }

    private val contentListListener: com.sdk.address.address.view.ContentListAdapter.ContentListListener = AddressItemListener()

    private fun initContentList() {
        contentListAdapter = com.sdk.address.address.view.ContentListAdapter(context)
        contentListAdapter.setContentListListener(contentListListener)
        addressContentListView.adapter = contentListAdapter
        // The adapter is also the list's scroll listener, so it receives every scroll event of
        // this list.
        addressContentListView.setOnScrollListener(contentListAdapter)
    }



    /**
     * Only SHOW_COMMON_ADDRESS_VIEW shows the home and company header; every other control type
     * hides it. The drag-map entry is shown, with Android's VISIBLE value 0, only when the
     * drag-map switch is on, the parameter asks for it and the locale code is not "en-US". The
     * early return skips the final hide, and any other case sets it to GONE (8).
     */
    fun applyPoiSelectParam(poiSelectParam: PoiSelectParam<*, *>) {
        this.poiSelectParam = poiSelectParam
        if (this.poiSelectParam.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
        setCommonAddressViewShow(true)
    } else {
        setCommonAddressViewShow(false)
    }

        if (AddressSwitches.isDragMapEnabled()) {
            if (this.poiSelectParam.isDispalyDestinationMapEntranceV6) {
                val localeCodeHolder = LocaleCodeHolder.getInstance()
                if ("en-US" != localeCodeHolder.getLocaleCode()) {
                    this.headerCommonAddressView?.setDragMapVisibility(0)
                    WayPointReporter.trackDragMapShow(this.poiSelectParam)
                    return
                }
            }
        }
        this.headerCommonAddressView?.setDragMapVisibility(8)
    }

    fun setCommonAddressViewShow(show:Boolean) {
        val visibility: Int
        visibility = if (show) View.VISIBLE else View.GONE
        commonAddressLayout?.visibility = visibility
    }

    /**
     * 底部sug设置
     * @param tipsInfo
     */
    fun setAddressSugTips(tipsInfo: TipsInfo?) {
        // Non-empty content shows the text with the parsed text and background colors, so both
        // color strings must then be in a format Color.parseColor accepts or it throws. Empty or
        // null content hides only the tip line and text, and tipsLayout's own visibility is left
        // to setTipsLayoutViewShow.
        val visibility: Int
        if(!TextUtils.isEmpty(tipsInfo?.content)){
            visibility = View.VISIBLE
            sugTipView?.text = tipsInfo?.content
            sugTipView?.setTextColor(Color.parseColor(tipsInfo?.content_color))
            tipsLayout?.setBackgroundColor(Color.parseColor(tipsInfo?.background_color))
            sugTipLine?.visibility = visibility
            sugTipView?.visibility = visibility
        }else{
            visibility = View.GONE
            sugTipLine?.visibility = visibility
            sugTipView?.visibility = visibility
        }

    }

    /**
     * 更新家的常用地址信息
     * @param rpcHomeAddress
     */
    fun setHomeAddress(rpcHomeAddress: RpcCommonPoi?) {
        headerCommonAddressView?.setHome(rpcHomeAddress)
    }


    /**
     * 更新公司的常用地址信息
     * @param rpcCompanyAddress
     */
    fun setCompanyAddress(rpcCompanyAddress: RpcCommonPoi?) {
        headerCommonAddressView?.setCompany(rpcCompanyAddress)
    }

    /**
     * Does nothing when search is false. When search is true, a missing departure_time is filled
     * with the current Unix time in seconds, for example 1700000000123 ms becomes "1700000000".
     */
    fun searchAddresses(search: Boolean, str: String?) {
        if (search) {
            val query:String? = str
            // Trimming removes spaces and control characters at both ends. For example "  park "
            // becomes "park", while "   " becomes empty and so leads to a recommend request
            // instead of a sug request.
            val trim = if(query != null) query.trim { it <= ' ' } else null
            if (TextUtils.isEmpty(poiSelectParam.departure_time)) {
                poiSelectParam.departure_time = ((System.currentTimeMillis() / 1000).toString())
            }

            if (TextUtils.isEmpty(trim as CharSequence?)) {
                wayPointAddressPresenter?.requestRecommend(poiSelectParam)
            } else {
                wayPointAddressPresenter?.requestSug(poiSelectParam, trim, false)
            }
        }
    }

    fun setWayPointAddressPresenter(frontSearchPresenter: WayPointAddressPresenter?) {
        this.wayPointAddressPresenter = frontSearchPresenter

    }

    /**
     * Only makes the empty view visible. Unlike showErrorMessage, it leaves the list and progress
     * layout as they are.
     */
    fun showErrorView() {
        errorAddressEmptyView.visibility = View.VISIBLE
    }

    fun showContentView() {
        addressProgressLayout.visibility = View.GONE
        errorAddressEmptyView.visibility = View.GONE
        addressContentListView.visibility = View.VISIBLE
    }

    /**
     * Set only when a recommend list arrives. Click tracking measures time from this moment, even
     * for sug clicks.
     */
    private var lastResultTime:Long = 0
    fun setAddressList(isRecommend:Boolean, recSugSource: RpcRecSug.RecSugSource?, arrayList:ArrayList<RpcPoi>?) {
        if(isRecommend ) lastResultTime  = System.currentTimeMillis()

        // Kept for the report dialog. The adapter gets the same list object, which may be null.
        this.addresses = arrayList
        showContentView()
        contentListAdapter.setData(isRecommend, this.addresses, recSugSource)
        contentListAdapter.notifyDataSetChanged()

        // Turning stackFromBottom on, if it is off, and then off again always leaves it false.
        // Each new data set is therefore laid out stacked from the top.
        if (!addressContentListView.isStackFromBottom)
            addressContentListView.isStackFromBottom = true
        addressContentListView.isStackFromBottom = false
    }

    fun showLoadingView() {
        errorAddressEmptyView.visibility = View.GONE
        addressContentListView.visibility = View.GONE
        addressProgressLayout.visibility = View.VISIBLE
    }

    fun showEmptyView() {
        addressProgressLayout.visibility = View.GONE
        addressContentListView.visibility = View.GONE
        errorAddressEmptyView.visibility = View.VISIBLE
        errorAddressEmptyView.showError(resources.getString(ResourceIds.StringRes.poi_one_address_search_no_result))
        // Whether the "add address" report entry shows depends on CheckParamUtil's verdict for the
        // current parameter, so poiSelectParam must already be set.
        errorAddressEmptyView.setAddAddressVisable(CheckParamUtil.shouldShowReportEntry(PoiParamConverter.toAddressParam(poiSelectParam)))
    }

    fun showErrorMessage(str: String?) {
        addressProgressLayout.visibility = View.GONE
        addressContentListView.visibility = View.GONE
        errorAddressEmptyView.visibility = View.VISIBLE
        errorAddressEmptyView.showError(str)
    }

    fun setAddressSelectedListener(listener: AddressSelectedListener?) {
        this.addressSelectedListener = listener
    }

    fun setTipsLayoutViewShow(show: Boolean) {
        // 存在额外头部视图时不展示提示栏
        tipsLayout?.visibility = if (show && extraHeaderView == null) View.VISIBLE else View.GONE
    }

    fun setVisible(visible: Boolean) {
        // Visibility is only written when it differs from the requested state. A hidden state is
        // always GONE, never INVISIBLE.
        if (visible && visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        } else if (!visible && visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }

    fun setWrongReportVisible(visible: Boolean) {
        // The row under key 2 is removed first, so each call starts from the removed state and
        // re-adds the row only when it is both requested and allowed for the current parameter.
        listItemViewManager?.removeItemView(2, wrongReportView!!)
        if(visible && CheckParamUtil.shouldShowReportEntry(PoiParamConverter.toAddressParam(poiSelectParam))){
            listItemViewManager?.addItemView(2, wrongReportView!!)
            wrongReportView?.setOnClickListener(object :OnClickListener{
                override fun onClick(v: View?) {
                    showReportReasonDialog()
                }
            })
        }
    }

    /**
     * @param visible : false 时移除地图选点入口
     */
    fun setMapChooseVisible(visible : Boolean) {
        // Works like setWrongReportVisible but under key 1. The show is tracked each time the row
        // is added, together with the current query.
        listItemViewManager?.removeItemView(1, mapChooseEntranceView)
        if (visible) {
            var str = poiSelectParam.query
            WayPointReporter.trackMapChooseEntranceShow(poiSelectParam, str)
            listItemViewManager?.addItemView(1, mapChooseEntranceView)
            mapChooseEntranceView?.setOnClickListener(object: OnClickListener{
                override fun onClick(v: View) {
                    WayPointReporter.trackMapChooseEntranceClick(poiSelectParam, poiSelectParam.query)
                    if (addressSelectedListener != null) {
                        addressSelectedListener!!.onEntranceTypeSelected("sug_bottom_map_choose_t")
                    }
                }
            })
        }
    }

    private fun scheduleQuery(str: String?) {
        // The query is stored on the parameter before the search runs, so click tracking later
        // reports the text that was searched.
        poiSelectParam.query = str
        handler!!.removeMessages(SEARCH_MESSAGE)
        val obtain: Message = Message.obtain()
        obtain.obj = str
        obtain.what = SEARCH_MESSAGE
        val currentTimeMillis = System.currentTimeMillis()
        // Any pending search is dropped first. A call more than 201 ms after the previous one
        // searches at once; otherwise it waits 201 ms. For example, calls at 1000 and 1100 ms
        // leave one search firing at 1301 ms. lastQueryTime moves on every call, so steady typing
        // keeps deferring.
        if (currentTimeMillis - lastQueryTime > MESSAGE_SEARCH_MIN_DELAY) {
            handler!!.sendMessage(obtain)
        } else {
            handler!!.sendMessageDelayed(obtain,  MESSAGE_SEARCH_MIN_DELAY)
        }
        lastQueryTime = currentTimeMillis

    }

    fun setAddressTypeAndQuery(addressType:Int, poiSelectParam: PoiSelectParam<*, *> , query: String?) {
        // Replaces the stored parameter with the caller's object and changes its addressType in
        // place, so the caller sees that change too.
        this.poiSelectParam = poiSelectParam
        this.poiSelectParam.addressType = addressType
        scheduleQuery(query)
    }

    private fun showReportReasonDialog() {
        // No dialog is built for a finishing activity.
        if (wayPointActivity.isFinishing()) {
            return
        }
        val addAddressStr: String? = this.getResources().getString(ResourceIds.StringRes.poi_one_address_add_address)
        val wrongAddressStr: String? = this.getResources().getString(ResourceIds.StringRes.poi_one_address_address_wrong)
        val content: View = LayoutInflater.from(this.getContext()).inflate(ResourceIds.Layout.poi_one_address_report_reasons, null)
        var dialog: Dialog? = ReportDialog(wayPointActivity)
        // The list holds the add-address text first and the wrong-address text second. A tapped
        // row is matched by comparing its text with these two strings, and the dialog is dismissed
        // after any tap on a row.
        val reasonList: MutableList<String>  = ArrayList<String>()
        reasonList.add(addAddressStr!!)
        reasonList.add(wrongAddressStr!!)
        var adapter: ReportReasonAdapter?  = ReportReasonAdapter(wayPointActivity, reasonList)
        var list: ListView = content.findViewById(ResourceIds.Id.reason_list)
        list.adapter = adapter
        list.onItemClickListener =  object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (view != null) {
                    val str: String? = reasonList[position] as String
                    if (!TextUtils.isEmpty(str)) {
                        if (addAddressStr == str) {
                            //添加新地址
                            ReportHelper.startReport(wayPointActivity, PoiParamConverter.toReportParam(poiSelectParam), ReportEntry.DetailPageType.TYPE_ADD_NEW, null)
                        } else if (wrongAddressStr == str) {
                            //地址有误，需要修改
                            val intent = Intent()
                            intent.setClass(wayPointActivity, ReportPoiActivity::class.java)
                            // The report screen gets the converted parameter under "param" and the
                            // last result list under "addresses".
                            intent.putExtra("param", PoiParamConverter.toReportParam(poiSelectParam) as Serializable?)
                            intent.putExtra("addresses", addresses as  Serializable?)
                            wayPointActivity.startActivity(intent)

                        }
                    }
                    dialog?.dismiss()
                }
            }
        }
        dialog?.setContentView(content)

        var window: Window? = dialog?.window
        var attrs: WindowManager.LayoutParams? = null
        if (window != null) {
            attrs = window.attributes
        }
        // -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full
        // width at its content height and sits at the bottom of the window.
        attrs?.width = -1
        attrs?.height = -2
        window?.attributes = attrs
        window?.setGravity(Gravity.BOTTOM)
        DialogTracker.showDialog(dialog)

        val cancelDialog: TextView? = content.findViewById(ResourceIds.Id.reason_cancel)
        // The cancel row only dismisses the dialog. The list rows above are what start the report
        // flows.
        cancelDialog!!.setOnClickListener(DismissClickListener(dialog!!))
        cancelDialog!!.setBackgroundResource(ResourceIds.DrawableRes.reason_cancel)
    }

    private class DismissClickListener(private val dialog: Dialog) : OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    fun openLocationManager() {
        // Works only when the parameter carries a manager callback and the activity is not
        // finishing. currentAddress must then be non-null or the assertion throws.
        if (poiSelectParam.managerCallback != null && !wayPointActivity.isFinishing) {
            val managerCallback: LocationManagerCallback?  = poiSelectParam.managerCallback
            val context = wayPointActivity as Context
            val lat: Double = poiSelectParam.currentAddress!!.lat
            val lng: Double = poiSelectParam.currentAddress!!.lng
            val packageName = wayPointActivity.packageName
            managerCallback?.onLocationPicked(context, lat, lng, packageName)
        }
    }

    private inner class AddressItemListener :
        com.sdk.address.address.view.ContentListAdapter.ContentListListener {

        override fun onAddressSelected(
            isRecommend: Boolean,
            rpcPoi: RpcPoi?,
            recSugSource: RpcRecSug.RecSugSource?,
            position: Int,
            secondaryPosition: Int
        ) {
            if (rpcPoi != null) {
                // Milliseconds since the last recommend list arrived. For example, a list at
                // 10,000 ms and a tap at 12,500 ms report 2500.
                val currTime = System.currentTimeMillis() - lastResultTime
                if (isRecommend) {
                    WayPointReporter.trackRecommendPoiClick(poiSelectParam, position ,currTime, rpcPoi)
                } else {
                    WayPointReporter.trackSugPoiClick(
                        poiSelectParam,
                        position,
                        secondaryPosition,
                        currTime,
                        poiSelectParam.query,
                        rpcPoi
                    )
                }
            }
            // The listener is called even when rpcPoi is null; only the tracking above is skipped
            // in that case.
            addressSelectedListener?.onAddressSelected(rpcPoi, isRecommend)

        }
    }


}
