/*
 * Turns the page's launch parameters into one of three network calls: requestConfig fetches the
 * settings, requestSubmit saves them, and requestCoverage estimates the reach of values not yet
 * saved. Each call builds a new request object, copies all eleven Params fields into it, adds its
 * own extra fields and passes it to Logger.net().send with the caller's callback. The view model
 * holds one Params instance and passes it to every call.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite

import android.content.Context
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsAddConfigurationResult
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsCoverageInfo
import com.didi.carmate.common.layer.biz.drvautoinvite.model.BtsDrvAutoInviteConfiguration
import com.didi.carmate.common.layer.biz.drvautoinvite.request.AddConfigurationRequest
import com.didi.carmate.common.layer.biz.drvautoinvite.request.AutoInviteConfigRequest
import com.didi.carmate.common.layer.biz.drvautoinvite.request.CoverageRequest
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback

/**
 * 自动邀请页面发出的请求：拉配置、保存配置、估算覆盖范围。context 为发起请求的页面（可为空）。
 */
class AutoInviteRequest(val context: Context?) {

    /**
     * 页面的启动参数，每个请求都带上。
     */
    data class Params(
        var routeId: String? = null,
        var fromLat: String? = null,
        var fromLng: String? = null,
        var toLat: String? = null,
        var toLng: String? = null,
        var type: Int = 0,
        var setupTime: String? = null,
        var autoInviteKey: String? = null,
        var fromSource: String? = null,
        var fromName: String? = null,
        var toName: String? = null
    )

    /**
     * A new request is built on each call and the values are copied in at that moment, so later
     * changes to params don't reach a request already sent.
     */
    fun requestConfig(params: Params, callback: BtsNetCallback<BtsDrvAutoInviteConfiguration>) {
        val request = AutoInviteConfigRequest().apply {
            routeId = params.routeId
            fromLat = params.fromLat
            fromLng = params.fromLng
            toLat = params.toLat
            toLng = params.toLng
            type = params.type
            setupTime = params.setupTime
            autoInviteKey = params.autoInviteKey
            fromSource = params.fromSource
            fromName = params.fromName
            toName = params.toName
        }
        /**
         * The callback receives the parsed configuration, which the view model turns into its item
         * list.
         */
        Logger.net().send(request, callback)
    }

    /**
     * settings is the JSON of the current values built by the view model; actionType comes from
     * the tapped button and may be null.
     */
    fun requestSubmit(params: Params, actionType: String?, settings: String,
                      callback: BtsNetCallback<BtsAddConfigurationResult>) {
        val request = AddConfigurationRequest().apply {
            routeId = params.routeId
            fromLat = params.fromLat
            fromLng = params.fromLng
            toLat = params.toLat
            toLng = params.toLng
            type = params.type
            setupTime = params.setupTime
            autoInviteKey = params.autoInviteKey
            fromSource = params.fromSource
            fromName = params.fromName
            toName = params.toName
            this.actionType = actionType
            this.settings = settings
        }
        Logger.net().send(request, callback)
    }

    /**
     * Same fields as the fetch plus settings, so the estimate reflects edits that have not been
     * saved yet.
     */
    fun requestCoverage(params: Params, settings: String, callback: BtsNetCallback<BtsCoverageInfo>) {
        val request = CoverageRequest().apply {
            routeId = params.routeId
            fromLat = params.fromLat
            fromLng = params.fromLng
            toLat = params.toLat
            toLng = params.toLng
            type = params.type
            setupTime = params.setupTime
            autoInviteKey = params.autoInviteKey
            fromSource = params.fromSource
            fromName = params.fromName
            toName = params.toName
            this.settings = settings
        }
        Logger.net().send(request, callback)
    }
}
