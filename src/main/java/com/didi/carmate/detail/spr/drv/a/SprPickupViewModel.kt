/*
 * Tracks whether the page is in the foreground: the page calls onResume and onPause, which set
 * resumed to true or false for observers.
 */
package com.didi.carmate.detail.spr.drv.a

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 顺路司机行程详情页的接乘客方式(pick_up_way): 页面在前台时才显示其动画.
 */
class SprPickupViewModel : ViewModel() {

    /** 页面是否在前台. */
    val resumed = MutableLiveData<Boolean>()

    fun onResume() {
        resumed.value = true
    }

    fun onPause() {
        resumed.value = false
    }
}
