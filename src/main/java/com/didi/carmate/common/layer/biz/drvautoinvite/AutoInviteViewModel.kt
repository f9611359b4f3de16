/*
 * Backs the driver auto-invite settings page. loadSettings stores the page parameters, and
 * requestSettings fetches the configuration and flattens it into items; every later edit changes
 * those item objects in place. After an edit, refreshItem republishes settingsResult with the
 * changed item's name, and requestCoverage sends the current values, serialized by settingsJson,
 * to refresh richInfo. submitAction sends the same JSON with a button's action type and drives
 * dialogState, toastEvent and finishEvent. loadSettings must run before any request because all of
 * them read params, and refreshItem publishes nothing until the configuration has loaded.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsAbsSettingItem
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsAddConfigurationResult
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsCheckLabelSettingItem
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsCoverageInfo
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsDividerSettingItem
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsDrvAutoInviteConfiguration
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsPickerSettingItem
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsSliderSettingItem
import com.didi.carmate.common.livedata.LiveEventBus
import com.didi.carmate.common.richinfo.BtsRichInfo
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback
import com.didi.galrotra.common.layer.biz.drvautoinvite.model.BtsMapPolygonInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * 司机自动邀请配置页的数据：拉取配置（settingsResult），编辑配置项（滑块、选择器、范围），
 * 打开范围编辑（navigationEvent），提交按钮行为（dialogState / toastEvent / finishEvent）。
 * 提交成功后把结果发到 "drv_auto_invite_result"，列表和发布页据此刷新。
 */
class AutoInviteViewModel : ViewModel() {

    /**
     * State of the configuration load; Success may carry null data.
     */
    sealed class Result<out T> {
        object Loading : Result<Nothing>()
        object Error : Result<Nothing>()
        data class Success<T>(val data: T?) : Result<T>()
    }

    /**
     * name 为空时是整页配置；不为空时只刷新这个名字的范围配置项。
     */
    data class SettingsData(
        val name: String?,
        val items: List<BtsDividerSettingItem>?,
        val richInfo: BtsRichInfo?,
        val leftButton: BtsDrvAutoInviteConfiguration.Button?,
        val rightButton: BtsDrvAutoInviteConfiguration.Button?
    )

    /**
     * Loading dialog commands; each request path that shows the dialog dismisses it on every
     * outcome.
     */
    sealed class DialogState {
        /** data 为加载框的文案 */
        data class Show(val data: String?) : DialogState()
        object Dismiss : DialogState()
    }

    /**
     * What the polygon editor needs: the item's polygon info and the endpoints, key and selected
     * distance gathered by editPolygon.
     */
    data class PolygonNavigation(
        val polygonInfo: BtsMapPolygonInfo?,
        val editData: BtsEditPolygonData?
    )

    /**
     * Navigate is the only event, posted by editPolygon.
     */
    sealed class NavigationEvent {
        class Navigate(val data: PolygonNavigation?) : NavigationEvent()
    }

    /**
     * Carries the whole page when SettingsData.name is null and a single range item otherwise.
     */
    val settingsResult = MutableLiveData<Result<SettingsData>>()
    /**
     * Starts as the configuration's bottom tip and is then replaced by each coverage tip that
     * arrives.
     */
    val richInfo = MutableLiveData<BtsRichInfo>()
    val dialogState = MutableLiveData<DialogState>()
    val finishEvent = MutableLiveData<Boolean>()
    val toastEvent = MutableLiveData<String>()
    val navigationEvent = MutableLiveData<NavigationEvent>()

    /**
     * One shared instance filled by loadSettings and read by every request, so all calls send the
     * same route and endpoints.
     */
    private val params = AutoInviteRequest.Params()
    /**
     * Null until the first successful load; refreshItem and editPolygon read it.
     */
    private var configuration: BtsDrvAutoInviteConfiguration? = null
    /**
     * Replaced only by a successful load; edits mutate these objects, and settingsJson serializes
     * them.
     */
    private var items: List<BtsDividerSettingItem> = emptyList()
    private var selectedButton: BtsDrvAutoInviteConfiguration.Button? = null
    private var submitting = false

    fun loadSettings(routeId: String?, fromLat: String?, fromLng: String?, toLat: String?, toLng: String?,
                     type: Int, setupTime: String?, autoInviteKey: String?, fromSource: String?,
                     fromName: String?, toName: String?) {
        params.routeId = routeId
        params.fromLat = fromLat
        params.fromLng = fromLng
        params.toLat = toLat
        params.toLng = toLng
        params.type = type
        params.setupTime = setupTime
        params.autoInviteKey = autoInviteKey
        params.fromSource = fromSource
        params.fromName = fromName
        params.toName = toName
    }

    fun requestSettings() {
        // Loading is published first; a null body is treated as Error, the same as an error or a
        // failure.
        settingsResult.value = Result.Loading
        AutoInviteRequest(null).requestConfig(params, object : BtsNetCallback<BtsDrvAutoInviteConfiguration>() {
            override fun onRequestSuccess(data: BtsDrvAutoInviteConfiguration?) {
                if (data == null) {
                    settingsResult.value = Result.Error
                    return
                }
                configuration = data
                items = toItems(data)
                settingsResult.value = Result.Success(SettingsData(null, items, data.bottomTip,
                    data.leftButton, data.rightButton))
                richInfo.value = data.bottomTip
            }

            override fun onRequestError(errNo: Int, errMsg: String?, data: BtsDrvAutoInviteConfiguration?) {
                Logger.log().warn(TAG, "[requestSettings] error $errNo $errMsg")
                settingsResult.value = Result.Error
            }

            override fun onRequestFailure(errNo: Int, errMsg: String?, e: Exception?) {
                Logger.log().warn(TAG, "[requestSettings] failure $errNo $errMsg")
                settingsResult.value = Result.Error
            }
        })
    }

    /**
     * 配置项按下发顺序排列，提示（tip）在最后；最后一项不显示分割线。
     */
    private fun toItems(data: BtsDrvAutoInviteConfiguration): List<BtsDividerSettingItem> {
        val list = ArrayList<BtsDividerSettingItem>()
        // Within one content entry the order is slider, picker, check label. So contents [slider
        // "a"] and [check label "b"] plus a tip give a, b, tip, with dividers true, true, false.
        data.contentList?.forEach { content ->
            content.slider?.let { list.add(it) }
            content.picker?.let { list.add(it) }
            content.checkLabel?.let {
                // The polygon info is tagged with its item's name so that updatePolygon can find
                // the item again from the info the editor returns.
                it.polygonInfo?.settingName = it.name
                list.add(it)
            }
        }
        data.tip?.let { list.add(it) }
        // Runs after the list is complete, because only then is the last index known; an empty
        // list does nothing.
        list.forEachIndexed { index, item -> item.setShowDivider(index < list.size - 1) }
        return list
    }

    private fun findItem(name: String?): BtsAbsSettingItem? {
        // The first item with an equal name wins; a null name matches the first item whose name is
        // null.
        return items.firstOrNull { it is BtsAbsSettingItem && it.name == name } as BtsAbsSettingItem?
    }

    /**
     * 滑块与选择器的新值。
     */
    fun updateSetting(name: String, value: String?) {
        when (val item = findItem(name)) {
            is BtsSliderSettingItem -> item.value = value
            is BtsPickerSettingItem -> item.value = value
            else -> Logger.log().warn(TAG, "[updateSetting] no item $name")
        }
        // Coverage is requested even when no item matched, without a dialog; settingsResult is not
        // republished here.
        requestCoverage(null, false)
    }

    /**
     * 范围配置项选中一个距离；自定义范围（"-1"）需要先画过范围才可选中。
     */
    fun updateDistance(name: String, polygonInfo: BtsMapPolygonInfo, distanceItem: BtsMapPolygonInfo.DistanceItem,
                       loadingText: String?, showLoading: Boolean) {
        // Identity comparison: only that exact instance ends up selected, and every other distance
        // is cleared.
        polygonInfo.distanceList?.forEach { it.setSelectStatus(it === distanceItem) }
        val item = findItem(name)
        // If the view held a different info instance, the item adopts it, so settingsJson reads
        // the one that was just changed.
        if (item is BtsCheckLabelSettingItem && item.polygonInfo !== polygonInfo) {
            item.polygonInfo = polygonInfo
        }
        refreshItem(name)
        requestCoverage(loadingText, showLoading)
    }

    /**
     * 范围编辑页返回的新多边形：写回同名的范围配置项并选中自定义范围。
     */
    fun updatePolygon(info: BtsMapPolygonInfo) {
        val name = info.settingName
        val item = findItem(name)
        if (item !is BtsCheckLabelSettingItem) {
            Logger.log().warn(TAG, "[updatePolygon] no item $name")
            return
        }
        // An item without info takes the returned one; otherwise only the polygon is copied into
        // the existing info, which keeps its distance list.
        val target = item.polygonInfo ?: info.also { item.polygonInfo = it }
        target.polygonList = info.polygonList
        // Selects the custom distance and clears the others, because a drawn polygon means a
        // custom range.
        target.distanceList?.forEach { it.setSelectStatus(it.isCustomDistance()) }
        refreshItem(name)
        requestCoverage(null, false)
    }

    fun editPolygon(name: String, polygonInfo: BtsMapPolygonInfo) {
        // Tags the info so that the editor's result comes back to this item through updatePolygon.
        polygonInfo.settingName = name
        val config = configuration
        val selected = polygonInfo.distanceList?.firstOrNull { it.isSelect() }
        // For each coordinate, the loaded configuration wins and the page params are the fallback.
        // The selected distance value, or null if none is selected, goes along.
        val editData = BtsEditPolygonData(
            config?.fromLat ?: params.fromLat,
            config?.fromLng ?: params.fromLng,
            config?.toLat ?: params.toLat,
            config?.toLng ?: params.toLng,
            params.autoInviteKey,
            config?.status,
            params.routeId,
            selected?.value)
        navigationEvent.value = NavigationEvent.Navigate(PolygonNavigation(polygonInfo, editData))
    }

    fun unfold(name: String) {
        // When no item matches, only the republish happens.
        findItem(name)?.isUnfold(true)
        refreshItem(name)
    }

    fun selectButton(button: BtsDrvAutoInviteConfiguration.Button) {
        selectedButton = button
    }

    fun setSubmitting(submitting: Boolean) {
        this.submitting = submitting
    }

    /**
     * 提交按钮行为与当前各项的值；成功后提示、通知 "drv_auto_invite_result" 并关闭页面。
     */
    fun submitAction(actionType: String?, request: AutoInviteRequest, loadingText: String?) {
        // The dialog shows loadingText, and every outcome below dismisses it.
        submitting = true
        dialogState.value = DialogState.Show(loadingText)
        request.requestSubmit(params, actionType, settingsJson(), object : BtsNetCallback<BtsAddConfigurationResult>() {
            override fun onRequestSuccess(data: BtsAddConfigurationResult?) {
                submitting = false
                dialogState.value = DialogState.Dismiss
                // On success, a toast appears only if the server sent one; the result is posted to
                // the bus even when null, and then the page closes.
                data?.toast?.let { toastEvent.value = it }
                LiveEventBus.get<BtsAddConfigurationResult>("drv_auto_invite_result").post(data)
                finishEvent.value = true
            }

            override fun onRequestError(errNo: Int, errMsg: String?, data: BtsAddConfigurationResult?) {
                submitting = false
                dialogState.value = DialogState.Dismiss
                // An error keeps the page open and prefers the server's toast over errMsg.
                toastEvent.value = data?.toast ?: errMsg
            }

            override fun onRequestFailure(errNo: Int, errMsg: String?, e: Exception?) {
                submitting = false
                dialogState.value = DialogState.Dismiss
                toastEvent.value = errMsg
            }
        })
    }

    private fun refreshItem(name: String?) {
        // Publishes nothing before the configuration has loaded.
        val config = configuration ?: return
        settingsResult.value = Result.Success(SettingsData(name, items, config.bottomTip,
            config.leftButton, config.rightButton))
    }

    /**
     * 覆盖范围提示随配置变化；showLoading 时显示加载框。
     */
    private fun requestCoverage(loadingText: String?, showLoading: Boolean) {
        // The dialog appears only when asked for, and each outcome then dismisses it, so show and
        // dismiss stay paired.
        if (showLoading) {
            dialogState.value = DialogState.Show(loadingText)
        }
        AutoInviteRequest(null).requestCoverage(params, settingsJson(), object : BtsNetCallback<BtsCoverageInfo>() {
            override fun onRequestSuccess(data: BtsCoverageInfo?) {
                if (showLoading) {
                    dialogState.value = DialogState.Dismiss
                }
                // A missing tip, an error or a failure leaves the previous richInfo in place.
                data?.coverageTip?.let { richInfo.value = it }
            }

            override fun onRequestError(errNo: Int, errMsg: String?, data: BtsCoverageInfo?) {
                if (showLoading) {
                    dialogState.value = DialogState.Dismiss
                }
            }

            override fun onRequestFailure(errNo: Int, errMsg: String?, e: Exception?) {
                if (showLoading) {
                    dialogState.value = DialogState.Dismiss
                }
            }
        })
    }

    /**
     * 各项的值：name -> value；范围项为 {distance: 选中的距离, polygon: [{lat, lng}]}。
     */
    private fun settingsJson(): String {
        // Example: slider "seats" with value "3" and range item "start" with selected distance "5"
        // and one point give {"seats":"3","start":{"distance":"5","polygon":[one object with lat
        // and lng]}}.
        val json = JsonObject()
        items.forEach { item ->
            when (item) {
                is BtsSliderSettingItem -> json.addProperty(item.name ?: return@forEach, item.value)
                is BtsPickerSettingItem -> json.addProperty(item.name ?: return@forEach, item.value)
                is BtsCheckLabelSettingItem -> {
                    // Items of other types, items without a name, and range items without polygon
                    // info are left out.
                    val info = item.polygonInfo ?: return@forEach
                    val range = JsonObject()
                    // Only the first selected distance is used; when none is selected, distance is
                    // null.
                    range.addProperty("distance", info.distanceList?.firstOrNull { it.isSelect() }?.value)
                    val polygon = JsonArray()
                    info.polygonList?.forEach {
                        val point = JsonObject()
                        point.addProperty("lat", it.lat)
                        point.addProperty("lng", it.lng)
                        polygon.add(point)
                    }
                    range.add("polygon", polygon)
                    json.add(item.name ?: return@forEach, range)
                }
            }
        }
        return json.toString()
    }

    companion object {
        private const val TAG = "AutoInviteViewModel"
    }
}
