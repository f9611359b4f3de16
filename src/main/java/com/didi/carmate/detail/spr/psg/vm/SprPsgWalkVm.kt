/*
 * Polls the walking route to the pickup point every 10 seconds. start posts the task once; the
 * task sends the current location and reposts itself. Successful results with errNo 0 are
 * published through walkData. stop clears running and removes the pending task, and onCleared
 * calls stop when the view model is destroyed.
 */
package com.didi.carmate.detail.spr.psg.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.didi.carmate.common.location.BtsLocationManager
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailWalkModel
import com.didi.carmate.microsys.net.DetailGeneratedRpcService
import com.didi.galrotra.framework.config.FwEnvironment
import com.didi.sdk.util.ThreadUtils
import com.didichuxing.foundation.rpc.RpcCallbacks
import com.didichuxing.foundation.rpc.RpcServiceFactory
import java.io.IOException

/**
 * 顺路乘客步行到上车点: 按当前位置轮询步行路线和提示
 */
class SprPsgWalkVm(app: Application) : AndroidViewModel(app) {

    private val walkData = MutableLiveData<SprPsgDetailWalkModel>()
    /**
     * Guards start so that repeated calls do not post the task twice, and blocks results that
     * arrive after stop.
     */
    private var running = false

    private val rpc by lazy {
        RpcServiceFactory(app).newRpcService(DetailGeneratedRpcService::class.java, FwEnvironment.apiBaseUrl)
    }

    private val task = object : Runnable {
        override fun run() {
            val params = HashMap<String, Any>()
            // Without a known location, the request goes out with no coordinates.
            BtsLocationManager.getInstance(getApplication()).location?.let {
                params["lat"] = it.latitude
                params["lng"] = it.longitude
            }
            rpc.sprPsgDetailWalkRequest(params, "orderapi/spr/passenger/walkroute",
                    object : RpcCallbacks.RpcCallback<SprPsgDetailWalkModel> {
                        override fun onSuccess(result: SprPsgDetailWalkModel) {
                            if (running && result.errNo == 0) {
                                walkData.value = result
                            }
                        }

                        // Failures are dropped: polling continues and the last good route stays
                        // published.
                        override fun onFailure(e: IOException) {}
                    })
            // The next run is scheduled as soon as the request is issued, not when its response
            // arrives.
            ThreadUtils.postDelayed(this, LOOP_MS)
        }
    }

    fun getWalkData(): LiveData<SprPsgDetailWalkModel> = walkData

    fun start() {
        if (!running) {
            running = true
            ThreadUtils.post(task)
        }
    }

    fun stop() {
        running = false
        ThreadUtils.removeCallbacks(task)
    }

    override fun onCleared() {
        stop()
    }

    companion object {
        private const val LOOP_MS = 10_000L
    }
}
