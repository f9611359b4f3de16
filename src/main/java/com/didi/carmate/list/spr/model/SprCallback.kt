/*
 * Two BtsNetCallback adapters. SprCallback spreads each outcome over optional lambdas, any of
 * which may be null and is then skipped. SprPageCallback turns every outcome into a new page built
 * by pageFactory from the page already in liveData, so success, coded failure and request failure
 * all replace the value.
 */
package com.didi.carmate.list.spr.model

import androidx.lifecycle.MutableLiveData
import com.didi.carmate.common.net.model.BtsBaseObject
import com.didi.carmate.microsys.services.net.BtsNetCallback

/**
 * spr 列表请求的回调：成功发给 liveData 与 success；带错误码的答发给 failure(data)，
 * 失败（含带错误码的答）发给 error(errNo, errMsg)；请求结束时调 finish
 */
open class SprCallback<T : BtsBaseObject>(
        private val liveData: MutableLiveData<T>?,
        private val success: ((T) -> Unit)?,
        private val finish: (() -> Unit)?,
        private val failure: ((T) -> Unit)?,
        private val error: ((errNo: Int, errMsg: String?) -> Unit)?) : BtsNetCallback<T>() {

    override fun onSuccess(data: T) {
        liveData?.value = data
        success?.invoke(data)
    }

    /**
     * A coded failure with a body runs failure and then error; without a body or a failure lambda,
     * only error runs.
     */
    override fun onFailure(errNo: Int, errMsg: String?, data: T?) {
        if (data != null && failure != null) {
            failure.invoke(data)
        }
        error?.invoke(errNo, errMsg)
    }

    override fun onRequestFailure(errNo: Int, errMsg: String?, e: Exception?) {
        super.onRequestFailure(errNo, errMsg, e)
        error?.invoke(errNo, errMsg)
    }

    override fun onRequestFinish(request: com.didi.carmate.microsys.services.net.INetRequest?) {
        finish?.invoke()
    }
}

/**
 * 一页数据的回调：每次答（成功、带错误码或失败）都由 pageFactory 以上一页为基础生成新的一页，发给 liveData
 */
open class SprPageCallback<T : BtsBaseObject>(
        private val liveData: MutableLiveData<SprListPageData<T>>?,
        private val isFromNet: Boolean, private val requestOffset: Int, private val limit: Int,
        private val pageFactory: (SprListPageData<T>?, T?, Boolean, Int, Int) -> SprListPageData<T>?) : BtsNetCallback<T>() {

    override fun onSuccess(data: T) {
        post(data, 0)
    }

    override fun onFailure(errNo: Int, errMsg: String?, data: T?) {
        // An errNo of 0 becomes -1 so the page never counts as a success; for example, 0 posts -1
        // and 500 posts 500.
        post(data, if (errNo != 0) errNo else -1)
    }

    override fun onRequestFailure(errNo: Int, errMsg: String?, e: Exception?) {
        post(null, if (errNo != 0) errNo else -1)
    }

    private fun post(data: T?, errNo: Int) {
        // With a null liveData the safe-call assignment is skipped as a whole, so pageFactory is
        // not called.
        liveData?.value = pageFactory(liveData?.value, data, isFromNet, requestOffset, errNo)
    }
}
