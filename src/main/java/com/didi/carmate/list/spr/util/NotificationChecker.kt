/*
 * Shows toasts for the spr list pages. It offers a network check that warns when offline, a
 * generic server-error toast, and toasts for server text with or without a fallback string
 * resource.
 */
package com.didi.carmate.list.spr.util

import android.content.Context
import androidx.annotation.StringRes
import com.didi.carmate.list.R
import com.didi.carmate.widget.ui.toast.ToastUtils
import com.didi.galrotra.framework.utils.NetworkUtils

/**
 * 超级顺路列表页的提示：操作前先查网络（不通时提示用户），错误和服务端文案以toast提示
 */
object NotificationChecker {

    /**
     * @return 网络是否可用，不可用时已提示
     */
    @JvmStatic
    fun check(context: Context): Boolean {
        val available = NetworkUtils.isNetworkAvailable(context)
        if (!available) {
            ToastUtils.show(context, R.string.bts_station_net_error)
        }
        return available
    }

    @JvmStatic
    fun showError(context: Context) {
        ToastUtils.show(context, R.string.bts_common_server_error_tips)
    }

    /**
     * The server's message, or the string when it sent none.
     */
    @JvmStatic
    fun showErrorToast(context: Context, message: String?, @StringRes fallback: Int) {
        // Null and empty messages both fall back to the string resource. showMessage below passes
        // its message through with no fallback.
        if (message.isNullOrEmpty()) {
            ToastUtils.show(context, fallback)
        } else {
            ToastUtils.show(context, message)
        }
    }

    @JvmStatic
    fun showMessage(context: Context, message: String?) {
        ToastUtils.show(context, message)
    }
}
