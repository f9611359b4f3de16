/*
 * Wraps a block as a LiveData observer that skips null and the very object it delivered last, so a
 * sticky channel replaying that object does not run the block twice.
 */
package com.didi.carmate.common.livedata

import androidx.lifecycle.Observer

/**
 * 一次性事件的观察者：null 不回调，同一个值（同一对象）只回调一次。
 */
class ObserverWrapper<T>(private val block: (T) -> Unit) : Observer<T> {

    private var last: Any? = null

    override fun onChanged(t: T?) {
        if (t == null || t === last) {
            return
        }
        last = t
        block(t)
    }
}
