/*
 * MutableLiveData that uses setValue on the main thread and postValue on any other thread. post
 * and setData are aliases of b, and getData is an alias of getValue.
 */
package com.didi.carmate.detail.base.vm;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * 详情页 ViewModel 中的数据: {@link #b(Object)} / {@link #post(Object)} / {@link #setData(Object)} 在主线程立即生效,
 * 在其他线程时转到主线程.
 */
public class DetailLiveData<T> extends MutableLiveData<T> {

    public void b(T value) {
        // Off the main thread, values pass through postValue, so several quick posts can collapse
        // into the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public void post(T value) {
        b(value);
    }

    public T getData() {
        return getValue();
    }

    public void setData(T value) {
        b(value);
    }
}
