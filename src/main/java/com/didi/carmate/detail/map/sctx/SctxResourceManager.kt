/*
 * Gathers the car-marker url and the current-passenger avatar urls from a driver detail model,
 * starts one image load for each, and answers with a single SctxResource once all loads have
 * reported. LoadTask carries the shared pending count, the collected bitmaps and the failure flag
 * that every image callback updates.
 */
package com.didi.carmate.detail.map.sctx

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.didi.carmate.common.image.BtsImageCallback
import com.didi.carmate.common.image.BtsImageLoader
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import java.lang.ref.WeakReference

/**
 * 取小驾的图片: 车标(小驾信息的 url)与当前乘客(isCurrent 为 1 的卡片)的头像。
 * 回调只被弱引用, 调用方丢掉回调后结果不再送达。
 */
class SctxResourceManager private constructor() {

    fun interface Callback {
        fun onLoaded(res: SctxResource)
    }

    companion object {
        private val instance = SctxResourceManager()

        fun getInstance() = instance
    }

    fun load(context: Context, data: BtsDetailDriverModel, callback: Callback) {
        val ref = WeakReference(callback)
        val avatarUrls = HashMap<String, String>()
        data.cards?.forEach { card ->
            val user = card.userInfo
            // Avatars are keyed by user id, so repeated cards for one user yield one load.
            if (card.isCurrent == 1 && user?.id != null && !TextUtils.isEmpty(user.avatar)) {
                avatarUrls[user.id] = user.avatar
            }
        }
        val carUrl = data.mapInfo?.sctxInfo?.url
        // pending counts every load about to start, e.g. two avatars and a car url give 3.
        val task = LoadTask(avatarUrls.size + (if (TextUtils.isEmpty(carUrl)) 0 else 1), ref)
        if (!TextUtils.isEmpty(carUrl)) {
            BtsImageLoader.with(context).load(carUrl, task.callback { task.carMarker = it })
        }
        for ((userId, url) in avatarUrls) {
            BtsImageLoader.with(context).load(url, task.callback { task.avatars[userId] = it })
        }
        // With nothing to load, pending is 0 and an empty successful result is delivered here;
        // otherwise the last image callback delivers.
        task.finishIfDone()
    }

    private class LoadTask(private var pending: Int, private val ref: WeakReference<Callback>) {
        var carMarker: Bitmap? = null
        val avatars = HashMap<String, Bitmap>()
        /**
         * Set by any null bitmap or failed load; bitmaps that did arrive are still delivered
         * alongside it.
         */
        private var failed = false
        /**
         * Keeps onLoaded to one call even if finishIfDone runs again.
         */
        private var delivered = false

        fun callback(onBitmap: (Bitmap) -> Unit) = object : BtsImageCallback() {
            override fun onStart() {
            }

            override fun onSuccess(bitmap: Bitmap?) {
                if (bitmap != null) {
                    onBitmap(bitmap)
                } else {
                    failed = true
                }
                pending--
                finishIfDone()
            }

            override fun onFailed() {
                failed = true
                pending--
                finishIfDone()
            }
        }

        fun finishIfDone() {
            if (pending > 0 || delivered) {
                return
            }
            delivered = true
            ref.get()?.onLoaded(SctxResource(!failed, carMarker, avatars))
        }
    }
}
