/*
 * Renders the home-page publish card for the passenger side (role 0) or the driver side (role 1)
 * and routes its clicks. bindData stores the server data, settles the role and picks that role's
 * data. Through updateRoleState it then picks the tab and the content to show. bindRoleContent
 * fills the address rows, tabs, banner, notice, fixed and favourite routes and operating items.
 * toggleRole and onTabSelected re-run the same chain for a new role or tab, sharing currentRole,
 * currentTab, roleData and roleContent, with the selected tab and spr flags mirrored into the
 * global config. Every click first passes through openHomeIfRedirect, which can take it over.
 */
package com.didi.carmate.homepage.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.didi.carmate.common.dispatcher.Dispatcher
import com.didi.carmate.common.layer.biz.hpserver.HpServerCallback
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeGuessPoiModel
import com.didi.carmate.common.layer.func.config.vm.GlobalConfigVm as BtsGlobalConfigVm
import com.didi.carmate.common.map.model.Address
import com.didi.carmate.common.utils.LottieUtils
import com.didi.carmate.common.utils.ResUtils
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.framework.BtsFrameworkLoader
import com.didi.carmate.framework.api.address.AddressStoreService
import com.didi.carmate.homepage.FixedRouteListener
import com.didi.carmate.homepage.data.store.BtsHpDrvStore
import com.didi.carmate.homepage.data.store.BtsHpPsgStore
import com.didi.carmate.homepage.model.BtsHpPubData
import com.didi.carmate.homepage.model.BtsHpPubTab
import com.didi.carmate.homepage.model.HpRoleContent
import com.didi.carmate.homepage.model.HpRoleData
import com.didi.carmate.microsys.Logger
import com.didi.carmate.resources.AppResources
import com.didi.carmate.widget.ui.toast.ToastUtils
import com.didi.sdk.util.FastClickUtil
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as the OnClickListener of its own tappable areas and is also passed to the child views it
 * binds.
 */
class BtsHpPubCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), View.OnClickListener, HpServerCallback, ClickInterceptor, HpCardBehavior {
    private val bannerView: BtsHpBannerView
    private val noticeView: BtsHpNoticeView
    private val tabLeft: TextView
    private val tabRight: TextView
    private val tabIndicatorLeft: View
    private val tabIndicatorRight: View
    private val tabGuideLine: View
    private val startArea: View
    private val endArea: View
    private val startAddressText: TextView
    private val endIcon: LottieAnimationView
    private val endAddressText: TextView
    private val guessAddressText: TextView
    private val startArrow: View
    private val operatingView: BtsHpOperatingView
    private val favorRouteView: BtsHpFavorRouteView
    private val fixedRouteView: BtsHpFixedRouteView
    private val changeRoleView: BtsHpPsngerDrvChangeView
    private val registerView: BtsHpRegisterDrvView
    /**
     * Role shown: 0 for passenger, 1 for driver. It is public, and bindData and toggleRole read it
     * and may force it.
     */
    var currentRole = 0
    /**
     * Selected tab type: 1 or 2 when the role has no spr content, 3 or 4 when it has. It is set in
     * init from getInitTab and later changed only through selectTab or loadCurrentTab.
     */
    private var currentTab: Int
    /**
     * These slide the indicator under the newly chosen tab into place. They are built in init and
     * started only for user tab switches.
     */
    private val tabLeftAnimator: ObjectAnimator
    private val tabRightAnimator: ObjectAnimator
    private var cardListener: FixedRouteListener? = null
    private var pubData: BtsHpPubData? = null
    /**
     * Content of the current tab of roleData: sprContent for tab 4, sfcContent otherwise.
     */
    private var roleContent: HpRoleContent? = null
    /**
     * The passenger or driver part of pubData that matches currentRole.
     */
    private var roleData: HpRoleData? = null
    /**
     * Last guess read from the role's store by refreshGuessInfo. It is kept as is while tab 2 is
     * shown, and is used by the guess click and by the start-address change check.
     */
    private var guessPoi: BtsHomeGuessPoiModel? = null
    private val logTag = "BtsHpPubCardNew"

    /**
     * 司乘角色切换监听器
     */
    private inner class RoleChangeListener : BtsHpPsngerDrvChangeView.OnTypeChangeListener {
        /**
         * Any change made on the role switch flips the role the same way as a non-pull-down
         * toggle.
         */
        override fun onTypeChanged(type: Int) {
            toggleRole(false)
        }
    }

    /**
     * Passenger is forced when there is no driver data or when the passenger data carries a
     * register rich info, so a driver role left from before does not survive such data. Example:
     * currentRole 1 with hpPubDrv null falls to the passenger branch.
     */
    fun bindData(data: BtsHpPubData?) {
        pubData = data
        if (data?.hpPubDrv == null || data.hpPubPsg != null && data.hpPubPsg!!.registerInfo?.richInfo != null) {
            //乘客身份保持不切换，司机身份不存在的情况下
            currentRole = 0
        }
        // 设置初始Role
        if (currentRole == 1 && data?.hpPubDrv != null) {
            // The driver branch needs both the driver role and driver data; updateRoleState then
            // picks the tab and roleContent.
            roleData = data.hpPubDrv
            updateRoleState(1)
        } else {
            // Without passenger data there is nothing to fall back on, so tabs are hidden and only
            // the start address is refreshed. roleData and roleContent keep their earlier values.
            if (data?.hpPubPsg == null) {
                Logger.log().error(logTag, " 数据异常")
                ViewUtils.hide(tabLeft, tabRight, tabIndicatorLeft, tabIndicatorRight, tabGuideLine)
                refreshStartAddress(currentRole)
                return
            }
            roleData = data.hpPubPsg
            updateRoleState(0)
        }

        // A register block on the chosen role replaces the role switch. Otherwise the switch is
        // shown only when driver data exists to switch to.
        val registerInfo = roleData?.registerInfo
        if (registerInfo != null) {
            // 展示注册司机View
            ViewUtils.show(registerView)
            ViewUtils.hide(changeRoleView)
            registerView.bindData(registerInfo, pubData?.isNet!!, this)
        } else {
            ViewUtils.hide(registerView)
            // The card is set as the switch's click target whether or not the switch is visible.
            changeRoleView.setOnViewClick(this)
            if (data?.hpPubDrv != null) {
                ViewUtils.show(changeRoleView)
                changeRoleView.setTypeWithReport(currentRole, pubData?.isNet!!)
                // A fresh listener is attached on each bind; it toggles the role when the switch
                // changes.
                changeRoleView.setOnTypeChangeListener(RoleChangeListener())
            } else {
                ViewUtils.hide(changeRoleView)
            }
        }
        // roleContent was set by updateRoleState above. When the chosen tab has no content,
        // nothing below the switch is rebound.
        val content = roleContent
        if (content != null) {
            bindRoleContent(content)
        }
    }

    /**
     * Sends the exposure event of the current role with its role params; bindRoleContent calls it
     * only for network data.
     */
    private fun reportTabBeat() {
        if (currentRole == 0) {
            //乘客埋点
            trace(Logger.tracker().event("beat_p_home_trip_sw"))
                    .addAll(roleParams(0))
                    .report()
        }
        if (currentRole == 1) {
            //司机埋点
            trace(Logger.tracker().event("beat_d_homepage_sw"))
                    .addAll(roleParams(1))
                    .report()
        }
    }

    /**
     * Fills every section for one tab's content. Each optional section below hides its view when
     * its data is null, so a rebind after a role or tab change clears sections the new content
     * lacks. This method sends its own tracking events only when pubData.isNet is true.
     */
    private fun bindRoleContent(content: HpRoleContent) {
        val isNet = pubData?.isNet
        if (isNet == true) {
            reportTabBeat()
        }

        // 地址信息
        refreshStartAddress(currentRole)
        refreshGuessInfo(currentRole)
        // Tabs are rendered without animation here; onTabSelected animates them afterwards for
        // user switches.
        val tabs = getTabs()
        if (tabs != null) {
            ViewUtils.show(tabLeft, tabRight, tabIndicatorLeft, tabIndicatorRight, tabGuideLine)
            updateTabs(tabs, currentTab, false)
        } else {
            ViewUtils.hide(tabLeft, tabRight, tabIndicatorLeft, tabIndicatorRight, tabGuideLine)
        }
        // 轮播图
        bannerView.bind(content.banner, currentRole, isNet == true, this)
        // 告示
        val noticeInfo = content.cardInfo
        if (noticeInfo != null) {
            val notice = noticeInfo.topNotice
            if (notice != null) {
                ViewUtils.show(noticeView)
                noticeView.bindData(notice)
                // The notice exposure event carries role 1 for passenger and 2 for driver, unlike
                // currentRole's 0 and 1.
                if (isNet == true && currentRole == 0) {
                    trace(Logger.tracker().event("beat_x_yung"))
                            .add("type", 2)
                            .add("mk_id", notice.mkId)
                            .add("channalID", notice.channelID)
                            .add("role", 1)
                            .report()
                }
                if (isNet == true && currentRole == 1) {
                    trace(Logger.tracker().event("beat_x_yung"))
                            .add("type", 2)
                            .add("mk_id", notice.mkId)
                            .add("channalID", notice.channelID)
                            .add("role", 2)
                            .report()
                }
            } else {
                ViewUtils.hide(noticeView)
            }
        } else {
            ViewUtils.hide(noticeView)
        }
        // 固定路线
        val bannerInfo = content.cardInfo
        if (bannerInfo != null) {
            val pubFixedRouteList = bannerInfo.fixedRouteList
            if (pubFixedRouteList != null) {
                ViewUtils.show(fixedRouteView)
                fixedRouteView.bindData(pubFixedRouteList, cardListener, isNet == true, this)
            } else {
                ViewUtils.hide(fixedRouteView)
            }
        } else {
            ViewUtils.hide(fixedRouteView)
        }

        // 常用线路
        val cardInfo = content.cardInfo
        if (cardInfo != null) {
            val favorRoute = cardInfo.favorRoute
            if (favorRoute != null) {
                ViewUtils.show(favorRouteView)
                favorRouteView.bind(favorRoute, isNet == true, this)
            } else {
                ViewUtils.hide(favorRouteView)
            }
        } else {
            ViewUtils.hide(favorRouteView)
        }

        // 运营推荐
        val opItemList = content.opItems
        if (opItemList != null) {
            ViewUtils.show(operatingView)
            operatingView.bindData(opItemList, isNet == true, this)
        } else {
            ViewUtils.hide(operatingView)
        }
        // Keeps the switch showing currentRole after a toggle or rebind.
        changeRoleView.setType(currentRole)
    }

    /**
     * Chooses the tab range and roleContent for the given role. With spr content, a tab outside
     * 3..4 is reset to 3 and content follows the tab (4 gives spr, 3 gives sfc). Without it, a tab
     * outside 1..2 is reset to 1 and content is always sfc. The role's spr flag in the global
     * config records which range is in use. Example: a driver with spr content and currentTab 1
     * ends on tab 3 showing sfcContent.
     */
    private fun updateRoleState(role: Int) {
        // 设置 roleContent
        if (roleData?.sprContent != null) { // 有spr内容时使用3/4两个tab
            if (currentTab != 3 && currentTab != 4) {
                selectTab(3, role)
            }
            if (role == 1) {
                BtsGlobalConfigVm.getInstance().drvSpr.value = true
            } else {
                BtsGlobalConfigVm.getInstance().psgSpr.value = true
            }
            // Must run after the reset above so the content matches the final tab.
            roleContent = if (currentTab == 4) roleData?.sprContent else roleData?.sfcContent
        } else { // 无spr内容时使用1/2两个tab
            roleContent = if (roleData != null) roleData!!.sfcContent else null
            if (currentTab != 1 && currentTab != 2) {
                selectTab(1, role)
            }
            if (role == 1) {
                BtsGlobalConfigVm.getInstance().drvSpr.value = false
            } else {
                BtsGlobalConfigVm.getInstance().psgSpr.value = false
            }
        }
    }

    /**
     * Writes the tab to the role's slot in the global config as well as to currentTab, so
     * loadCurrentTab can restore it after a role toggle, then reports the selection.
     */
    private fun selectTab(type: Int, role: Int) {
        if (role == 1) {
            BtsGlobalConfigVm.getInstance().selectedTabDrv.value = type
            currentTab = type
        } else {
            BtsGlobalConfigVm.getInstance().selectedTabPsg.value = type
            currentTab = type
        }
        reportTab(currentTab, role)
    }

    /**
     * 获取当前角色下的tab
     */
    private fun getTabs(): List<BtsHpPubTab?>? {
        // With spr content, the two tabs are built here as types 3 and 4, named from each
        // content's tabName or a default string. Otherwise the server's tab list from the sfc card
        // info is used, and null means no tab row.
        if (roleData?.sprContent != null) {
            val list = ArrayList<BtsHpPubTab?>()
            val aName = roleData?.sfcContent?.tabName ?: ResUtils.getString(AppResources.StringIds.bts_tab_sfc)
            list.add(BtsHpPubTab(3, aName))
            val bName = roleData?.sprContent?.tabName ?: ResUtils.getString(AppResources.StringIds.bts_tab_spr)
            list.add(BtsHpPubTab(4, bName))
            return list
        } else if (roleData != null && roleData?.sfcContent?.cardInfo != null) {
            val bannerInfo = roleData?.sfcContent?.cardInfo
            return bannerInfo?.tabs
        }
        return null
    }

    fun refreshStartAddress(role: Int) {
        // Stores update both roles, so calls for the role not on screen are ignored.
        if (role != currentRole) {
            return
        }
        val from = getStartAddress()
        // An empty address shows the hint text and hides the arrow.
        if (isAddressEmpty(from)) {
            startAddressText.text = ResUtils.getString(AppResources.StringIds.bts_home_start_address_hint_text)
            startArrow.visibility = View.GONE
        } else {
            startArrow.visibility = View.VISIBLE
            // The old value is the text on screen, which may be the hint, so the first real
            // address after the hint counts as a change.
            val oldAddress = if (startAddressText.text != null) startAddressText.text.toString() else ""
            // When the name matches what is shown, this returns before saving or notifying, so
            // repeated store updates cause no extra callback.
            if (TextUtils.equals(oldAddress, from?.displayName)) {
                return
            }
            startAddressText.text = from?.displayName
            // The shown address is also saved through the address store service before the
            // listener hears of it.
            BtsFrameworkLoader.get(AddressStoreService::class.java).saveAddress(from?.theOneAddress)
            val listener = cardListener
            if (listener != null) {
                // Reaching this line means the name differs from the old text, so isChanged is
                // true and the listener is called.
                val isChanged = guessPoi == null || !TextUtils.equals(oldAddress, from?.displayName)
                if (isChanged) {
                    listener.onStartAddressChanged()
                }
            }
        }
    }

    /**
     * Reads the start address from the driver or passenger store according to currentRole.
     */
    private fun getStartAddress(): Address? {
        return if (currentRole == 1) {
            BtsHpDrvStore.instance.startAddress.value
        } else BtsHpPsgStore.instance.startAddress.value
    }

    /**
     * Shows the guess line of the role on screen; tab 2 hides it and leaves guessPoi unchanged.
     * The exposure event, with tab_op 1 and the guess coordinates when known, is sent only for
     * network data on the passenger side.
     */
    fun refreshGuessInfo(role: Int) {
        if (role != currentRole) {
            return
        }
        if (currentTab == 2) {
            guessAddressText.visibility = View.GONE
            return
        }
        guessPoi = if (currentRole == 1) {
            BtsHpDrvStore.instance.guessPoi.value
        } else {
            BtsHpPsgStore.instance.guessPoi.value
        }
        if (guessPoi == null || guessPoi?.guessInfo == null) {
            guessAddressText.visibility = View.GONE
        } else {
            guessAddressText.visibility = View.VISIBLE
            guessAddressText.setText(guessPoi!!.guessInfo)
            if (pubData != null && pubData?.isNet!! && currentRole == 0) {
                val params: MutableMap<String, Any> = HashMap()
                params["tab_op"] = 1
                val address = guessPoi?.address
                if (address != null) {
                    params["lng"] = address.longitude
                    params["lat"] = address.latitude
                }
                trace("beat_p_home_to_pop_sw", params)
                        .report()
            }
        }
    }

    fun setCardListener(listener: FixedRouteListener) {
        cardListener = listener
    }

    /**
     * 切换司乘身份
     */
    fun toggleRole(isPullDown: Boolean) {
        // Nothing to switch to until bindData has stored data.
        if (pubData == null) {
            return
        }
        // A pull-down sets passenger unless the passenger data has no register rich info and
        // driver data exists; any other call flips the role. Example: a pull-down with hpPubDrv
        // present and no rich info flips passenger to driver.
        if (isPullDown && !(pubData?.hpPubPsg?.registerInfo?.richInfo == null && pubData?.hpPubDrv != null)) {
            // 有注册信息或没有司机数据时固定为乘客角色
            currentRole = 0
            roleData = pubData?.hpPubPsg
        } else if (currentRole == 0) {
            currentRole = 1
            roleData = pubData?.hpPubDrv
        } else {
            currentRole = 0
            roleData = pubData?.hpPubPsg
        }
        // The entrance is set before the tab is loaded and the content rebound.
        BtsGlobalConfigVm.getInstance().setEntrance(if (currentRole == 1) "entrance_drv" else "entrance_psg")
        // Restores the tab last stored for the new role through selectTab; updateRoleState then
        // corrects it if it does not fit the role's tab range.
        currentTab = loadCurrentTab()
        updateRoleState(currentRole)
        val content = roleContent
        if (content != null) {
            bindRoleContent(content)
        }
    }

    /**
     * Handles a tab change asked for by a tab click, returning early when there is no tab row.
     * Tracking uses the discount event when the global config reports discount mode for this role.
     * Only tabs 3 and 4 swap and rebind roleContent; for 1 and 2 only the selection and the tab
     * look change.
     */
    fun onTabSelected(selectTab: Int) {
        val tabs = getTabs() ?: return
        if (BtsGlobalConfigVm.getInstance().isDiscountMode(currentRole)) {
            Logger.tracker().event("beat_p_discount_tabswitch_ck").report()
        } else {
            Logger.tracker().event("beat_p_home_tabswitch_ck")
                    .add("default_tab", currentTab)
                    .add("current_tab", selectTab)
                    .add("page_front_type", getHpType())
                    .report()
        }
        selectTab(selectTab, currentRole)
        if (selectTab == 4) {
            roleContent = roleData?.sprContent
            val content = roleContent
            if (content != null) {
                bindRoleContent(content)
            }
        } else if (selectTab == 3) {
            roleContent = roleData?.sfcContent
            val content = roleContent
            if (content != null) {
                bindRoleContent(content)
            }
        }
        // Runs after any rebind, so its animated update replaces the unanimated one done there.
        updateTabs(tabs, selectTab, true)
    }

    /**
     * Reads the role's stored tab from the global config; a null value there throws through the
     * non-null assertion.
     */
    private fun loadCurrentTab(): Int {
        return if (currentRole == 1) BtsGlobalConfigVm.getInstance().selectedTabDrv.value!! else BtsGlobalConfigVm.getInstance().selectedTabPsg.value!!
    }

    /**
     * Styles the two-tab row: the selected tab gets 18dp black text and its indicator, the other
     * gets 16dp grey text. A list without exactly two entries leaves the row as it is. A selectTab
     * not equal to the left type is treated as the right tab.
     */
    private fun updateTabs(list: List<BtsHpPubTab?>?, selectTab: Int, showAnimation: Boolean) {
        if (list?.size != 2) {
            return
        }
        val nameLeft = list[0]!!.name
        if (nameLeft != null) {
            tabLeft.text = nameLeft
        }
        val nameRight = list[1]!!.name
        if (nameRight != null) {
            tabRight.text = nameRight
        }
        val defaultTab: Int
        if (selectTab == list[0]!!.type) { // 选中左边tab
            tabLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            tabLeft.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.bts_black_color))
            tabRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            tabRight.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.bts_hp_text_unable_color))
            ViewUtils.show(tabIndicatorLeft)
            ViewUtils.hide(tabIndicatorRight)
            // Animation runs only when showAnimation is true, which onTabSelected passes for user
            // switches.
            if (showAnimation) {
                tabLeftAnimator.start()
            }
            defaultTab = list[1]!!.type
        } else { // 选中右边tab
            tabRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            tabLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            tabRight.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.bts_black_color))
            tabLeft.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.bts_hp_text_unable_color))
            ViewUtils.hide(tabIndicatorLeft)
            ViewUtils.show(tabIndicatorRight)
            if (showAnimation) {
                tabRightAnimator.start()
            }
            defaultTab = list[0]!!.type
        }
    }


    /**
     * Card width in pixels: the screen width less 10dp on each side. Example: a 1080px screen at
     * density 3, where 10dp is 30px, gives 1080 - 60 = 1020.
     */
    private val cardW: Int
        private get() = ScreenUtils.getScreenWidth() - ViewUtils.dp(getContext(), 10f) * 2

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every touch-down on the card asks the role switch to refresh its type before normal
        // touch handling.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            changeRoleView.refreshType()
        }
        return super.onTouchEvent(event)
    }

    /**
     * Single click handler for the notice, both tabs, the start and end areas and the guess line.
     */
    override fun onClick(view: View?) {
        // Fast repeated clicks and null views are dropped first.
        if (FastClickUtil.isFastClick()) {
            return
        }
        if (view == null) {
            return
        }

        changeRoleView.refreshType()
        //需要重定向
        if (openHomeIfRedirect()) {
            return
        }
        // A notice click opens the notice url if there is one and reports type 1 with role 1 or 2.
        if (view.id == AppResources.IdRes.bts_hp_pub_notice) {
            val notice = roleContent?.cardInfo?.topNotice
            if (notice != null) {
                //跳转
                val url = notice.url
                if (url != null) {
                    Dispatcher.getInstance().dispatch(context, url)
                }
                trace(Logger.tracker().event("beat_x_yung"))
                        .add("type", 1)
                        .add("mk_id", notice.mkId)
                        .add("role", if (currentRole == 0) "1" else "2")
                        .report()
            }
        } else if (view.id == AppResources.IdRes.bts_hp_pub_tab_left) {
            val tabs = getTabs()
            // Clicking a tab whose type is already currentTab does nothing.
            val tabLeft = tabs?.get(0)
            val type: Int? = tabLeft?.type
            if (type != null && type != currentTab) {
                onTabSelected(type)
            }
        } else if (view.id == AppResources.IdRes.bts_hp_pub_tab_right) {
            val tabs = getTabs()
            val tabRight = tabs?.getOrNull(1)
            val type = tabRight?.type
            if (type != null && type != currentTab) {
                onTabSelected(type)
            }
        } else if (view.id == AppResources.IdRes.bts_hp_pub_start_area) {
            // The start-area click is reported first, so it is tracked even when isRouteBlocked
            // then stops it.
            if (currentRole == 1) {
                val params: MutableMap<String, Any> = HashMap()
                trace("beat_d_nova_tmp_from_ck", params)
                        .addAll(roleParams(1))
                        .report()
            } else {
                val from = BtsHpPsgStore.instance.startAddress.value
                val params: MutableMap<String, Any> = HashMap()
                params["tab_op"] = 1
                val isEmpty = isAddressEmpty(from)
                // from_sw is 1 when the passenger start address is set, and only then is
                // from_source added.
                params["from_sw"] = if (isEmpty) 0 else 1
                if (!isEmpty) {
                    params["from_source"] = BtsHpPsgStore.instance.fromSource
                }
                trace("beat_p_home_trip_from_ck", params)
                        .addAll(roleParams(0))
                        .report()
            }
            val routeInfo = roleContent?.cardInfo
            if (routeInfo != null && isRouteBlocked(routeInfo)) {
                return
            }
            if (cardListener != null) {
                cardListener?.onStartAreaClick()
            }
        } else if (view.id == AppResources.IdRes.bts_hp_pub_end_area) {
            if (currentRole == 1) {
                trace(Logger.tracker().event("beat_d_nova_tmp_to_ck"))
                        .addAll(roleParams(1))
                        .report()
            } else {
                trace(Logger.tracker().event("beat_p_home_trip_to_ck"))
                        .add("tab_op", 1)
                        .addAll(roleParams(0))
                        .report()
            }
            // The end area needs a start address; without one, a toast asks for it and the
            // listener is not called.
            val startAddress = getStartAddress()
            if (isAddressEmpty(startAddress)) {
                ToastUtils.show(context, AppResources.StringIds.bts_first_select_start_address)
                return
            }
            val routeInfo = roleContent?.cardInfo
            if (routeInfo != null && isEndRouteBlocked(routeInfo)) {
                return
            }
            if (cardListener != null) {
                // The listener is told whether cardInfo.endType is 1.
                cardListener?.onEndAreaClick(roleContent?.cardInfo?.endType == 1)
            }
        } else if (view.id == AppResources.IdRes.bts_hp_pub_guess_address) {
            // A guess click does nothing until refreshGuessInfo has loaded a poi.
            val poi = guessPoi ?: return
            if (cardListener != null) {
                cardListener?.onGuessAddressClick(poi)
            }
        }
    }

    /**
     * 点击拦截
     */
    override fun intercept(isTabCanUsePsg: Boolean): Boolean {
        // Called for child view clicks and returns true when a redirect takes the click over. The
        // role switch is refreshed only when isTabCanUsePsg is false.
        if (!isTabCanUsePsg) {
            changeRoleView.refreshType()
        }
        return openHomeIfRedirect()
    }

    /**
     * 重定向检测，需要时打开首页
     */
    private fun openHomeIfRedirect(): Boolean {
        // A redirect applies when the role data's redirect field, trimmed, equals "1"; a null
        // field gives false. The home route is then opened with userrole 1 for passenger or 2 for
        // driver and refresh "1", and true tells the caller to stop.
        if (TextUtils.equals(roleData?.redirect?.trim(), "1")) {
            val params: MutableMap<String, Any?> = HashMap()
            params["productid"] = 259
            params["userrole"] = if (currentRole == 0) "1" else "2"
            params["refresh"] = "1"
            Dispatcher.getInstance().dispatch(getContext(), "/beatles_homepage", params)
            return true
        }
        return false
    }

    /**
     * Card type value 2, sent as page_front_type in the tab switch event.
     */
    override fun getHpType(): Int {
        return 2
    }

    init {
        // The role must be read before getInitTab, which takes it, and both run before inflating.
        currentRole = BtsGlobalConfigVm.getInstance().role
        currentTab = getInitTab(currentRole)
        orientation = VERTICAL
        // Inflates the layout into this view, so findViewById below finds its children.
        inflate(context, AppResources.LayoutIds.bts_hp_pub_card, this)
        bannerView = findViewById(AppResources.IdRes.bts_hp_pub_banner)
        noticeView = findViewById(AppResources.IdRes.bts_hp_pub_notice)
        tabLeft = findViewById(AppResources.IdRes.bts_hp_pub_tab_left)
        tabRight = findViewById(AppResources.IdRes.bts_hp_pub_tab_right)
        tabIndicatorLeft = findViewById(AppResources.IdRes.bts_hp_pub_tab_indicator_left)
        tabIndicatorRight = findViewById(AppResources.IdRes.bts_hp_pub_tab_indicator_right)
        tabGuideLine = findViewById(AppResources.IdRes.bts_hp_pub_tab_guide_line)
        startArea = findViewById(AppResources.IdRes.bts_hp_pub_start_area)
        startAddressText = findViewById(AppResources.IdRes.bts_hp_pub_start_address)
        startArrow = findViewById(AppResources.IdRes.bts_hp_pub_start_arrow)
        endArea = findViewById(AppResources.IdRes.bts_hp_pub_end_area)
        endIcon = findViewById(AppResources.IdRes.bts_hp_pub_end_icon)
        endAddressText = findViewById(AppResources.IdRes.btn_hp_pub_end_address)
        guessAddressText = findViewById(AppResources.IdRes.bts_hp_pub_guess_address)
        operatingView = findViewById(AppResources.IdRes.operating_view)
        favorRouteView = findViewById(AppResources.IdRes.favor_route_view)
        fixedRouteView = findViewById(AppResources.IdRes.fixed_route_view)
        changeRoleView = findViewById(AppResources.IdRes.bts_change_role_view)
        registerView = findViewById(AppResources.IdRes.bts_register_view)
        LottieUtils.load(endIcon, "bts_home_pub_end_icon.json", AppResources.DrawableIds.bts_home_end_address_icon_default)
        // Each indicator starts a third of (card width - 70dp) away and slides to 0 in 200ms.
        // Example: a 1020px card with 70dp as 210px gives (1020 - 210) / 3 = 270px, so the right
        // indicator starts at -270px.
        tabLeftAnimator = ObjectAnimator.ofFloat(tabIndicatorLeft, "translationX", (cardW - ViewUtils.dp(getContext(), 70f)) / 3f, 0f)
        tabLeftAnimator.duration = 200
        tabRightAnimator = ObjectAnimator.ofFloat(tabIndicatorRight, "translationX", -(cardW - ViewUtils.dp(getContext(), 70f)) / 3f, 0f)
        tabRightAnimator.duration = 200
        // Only these six views use this card as their click listener here.
        noticeView.setOnClickListener(this)
        tabLeft.setOnClickListener(this)
        tabRight.setOnClickListener(this)
        startArea.setOnClickListener(this)
        endArea.setOnClickListener(this)
        guessAddressText.setOnClickListener(this)
    }
}
