/*
 * Fetches the passenger's alert settings and flips single alert switches through network requests.
 * Results are not returned; each outcome is posted to a live value on the view model.
 * loadNotificationData posts the fetched settings, or null when there is no network or the request
 * takes another callback path. updateSwitchStatus sends the inverted switch state and posts the
 * same setting object back, changing its status only in onSuccessData.
 */
package com.didi.carmate.list.spr.store

import android.app.Activity
import com.didi.carmate.common.model.BtsBaseAlertInfoObject
import com.didi.carmate.common.net.callback.BaseNetCallback
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo
import com.didi.galrotra.framework.utils.NetworkUtils as NetworkUtil
import com.didi.carmate.list.ListResources
import com.didi.carmate.list.spr.request.GetNotificationRequest
import com.didi.carmate.list.spr.request.ModifySwitchRequest
import com.didi.carmate.list.spr.util.NotificationChecker
import com.didi.carmate.list.spr.vm.PsgNotificationViewModel
import com.didi.carmate.microsys.Logger

class SprListPsgNotificationStore(val vm: PsgNotificationViewModel) :
    SprBaseListStore("spr_list_psg_notification") {

    /**
     * showLoading is only read by isLoadingEnabled, which returns it to the callback.
     */
    fun loadNotificationData(activity: Activity, showLoading: Boolean) {
        // Without network no request is sent, but observers of the settings still receive null.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // 获取消息提示当前的设置信息
            Logger.getNetService().sendRequest(GetNotificationRequest(),
                object : BaseNetCallback<BtsPsgAlertSettingsInfo>(
                    activity, "getNotificationData") {
                    override fun onSuccessData(data: BtsPsgAlertSettingsInfo) {
                        super.onSuccessData(data)
                        vm.getSettingsData().setValue(data)
                    }

                    override fun onSuccess(
                        code: Int,
                        errNo: String?,
                        data: BtsPsgAlertSettingsInfo
                    ) {
                        super.onSuccess(code, errNo, data)
                        // This path posts null rather than the data, so observers of the settings
                        // value must handle null.
                        vm.getSettingsData().setValue(null)
                    }

                    override fun onRequestFailure(code: Int, eno: String?, e: Exception?) {
                        super.onRequestFailure(code, eno, e)
                        vm.getSettingsData().setValue(null)
                    }

                    override fun isLoadingEnabled(): Boolean {
                        return showLoading
                    }
                })
        } else {
            vm.getSettingsData().setValue(null)
        }
    }

    fun updateSwitchStatus(
        activity: Activity,
        btsSettingInfo: BtsPsgAlertSettingsInfo.BtsSettingInfo
    ) {
        // The requested state is the opposite of the current one: an open switch gives bOpen
        // false, so status 0 is sent.
        val bOpen = !btsSettingInfo.isSwitchOpen()
        val request = ModifySwitchRequest()
        request.status = if (bOpen) 1 else 0
        request.type = btsSettingInfo.notifyType

        // Only the application context is kept for the toasts shown from the callbacks.
        val context = activity.applicationContext
        Logger.getNetService().sendRequest(request, object : BaseNetCallback<BtsBaseAlertInfoObject>(
            activity, "modifySwitchStatus") {

            override fun onSuccess(
                code: Int,
                errNo: String?,
                data: BtsBaseAlertInfoObject
            ) {
                super.onSuccess(code, errNo, data)
                vm.getSwitchUpdate().setValue(btsSettingInfo)
                // The setting is posted with its status unchanged, and the save-failed text is
                // passed together with errNo.
                NotificationChecker.showErrorToast(context, errNo, ListResources.strings.bts_save_failed)
            }

            override fun onSuccessData(data: BtsBaseAlertInfoObject) {
                super.onSuccessData(data)
                // This is the only place the local status is changed to match the sent value,
                // before the object is posted.
                btsSettingInfo.status = if (bOpen) 1 else 0
                vm.getSwitchUpdate().setValue(btsSettingInfo)
            }

            override fun onRequestFailure(code: Int, eno: String?, e: Exception?) {
                super.onRequestFailure(code, eno, e)
                // As in onSuccess, the unchanged setting is posted and eno goes to the error
                // toast.
                vm.getSwitchUpdate().setValue(btsSettingInfo)
                NotificationChecker.showErrorToast(context, eno, ListResources.strings.bts_save_failed)
            }
        })
    }
}
