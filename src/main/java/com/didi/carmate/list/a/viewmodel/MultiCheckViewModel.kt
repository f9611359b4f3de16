/*
 * Holds the combined-auth page state and wraps its three network calls. refresh sends
 * BtsListMultiCheckRequest and writes the outcome into one LiveData. requestAuth and
 * requestAutoStriveGuide leave that LiveData alone and report through the caller's lambda. Each
 * call builds a fresh request object. Nothing stops two refreshes from overlapping, and then
 * whichever response arrives last sets the value.
 */
package com.didi.carmate.list.a.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.carmate.list.a.model.BtsASGuideModel
import com.didi.carmate.list.a.model.BtsListAPsgAuthResModel
import com.didi.carmate.list.a.model.BtsListAPsgAutoStriveInfo
import com.didi.carmate.list.a.model.BtsListAPsgMultiCheckModel
import com.didi.carmate.list.a.request.BtsListASGuideRequest
import com.didi.carmate.list.a.request.BtsListAuthRequest
import com.didi.carmate.list.a.request.BtsListMultiCheckRequest
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback

/**
 * 组合认证页的数据：页面模型（失败为 null）、认证与自动抢单引导两个请求
 */
class MultiCheckViewModel : ViewModel() {

    /**
     * Starts with no value set. After a refresh it holds the model, or null when the call errs,
     * fails or succeeds with a null model, so observers cannot tell these cases apart.
     */
    private val data = MutableLiveData<BtsListAPsgMultiCheckModel?>()

    /**
     * Returns the mutable holder itself, so callers can also write to it.
     */
    fun multiCheckData(): MutableLiveData<BtsListAPsgMultiCheckModel?> = data

    fun refresh() {
        Logger.net().send(BtsListMultiCheckRequest(), object : BtsNetCallback<BtsListAPsgMultiCheckModel>() {
            override fun onRequestSuccess(model: BtsListAPsgMultiCheckModel?) {
                // setValue is used here, so these callbacks must arrive on the main thread or
                // LiveData throws.
                data.value = model
            }

            override fun onRequestError(code: Int, msg: String?, model: BtsListAPsgMultiCheckModel?) {
                data.value = null
            }

            override fun onRequestFailure(code: Int, msg: String?, e: Exception?) {
                data.value = null
            }
        })
    }

    /** callback: 下一步地址、结果（0 成功）、错误文案 */
    fun requestAuth(url: String, autoStrive: String, autoStriveText: String?, callback: (String?, Int, String?) -> Unit) {
        Logger.net().send(BtsListAuthRequest(url, autoStrive, autoStriveText), object : BtsNetCallback<BtsListAPsgAuthResModel>() {
            override fun onRequestSuccess(model: BtsListAPsgAuthResModel?) {
                // Success always reports code 0, even when the model or its nextUrl is null. For
                // example, a null model gives (null, 0, null).
                callback(model?.nextUrl, 0, null)
            }

            override fun onRequestError(code: Int, msg: String?, model: BtsListAPsgAuthResModel?) {
                callback(null, code, msg)
            }

            override fun onRequestFailure(code: Int, msg: String?, e: Exception?) {
                callback(null, code, msg)
            }
        })
    }

    fun requestAutoStriveGuide(callback: (BtsListAPsgAutoStriveInfo.BtsAutoStriveGuide?, Int?, String?) -> Unit) {
        Logger.net().send(BtsListASGuideRequest(), object : BtsNetCallback<BtsASGuideModel>() {
            override fun onRequestSuccess(model: BtsASGuideModel?) {
                callback(model?.data, 0, null)
            }

            override fun onRequestError(code: Int, msg: String?, model: BtsASGuideModel?) {
                callback(null, code, msg)
            }

            override fun onRequestFailure(code: Int, msg: String?, e: Exception?) {
                callback(null, code, msg)
            }
        })
    }
}
