/*
 * Holds one live data field for the passenger waiting page, typed as page data wrapping the
 * passenger page model.
 */
package com.didi.carmate.list.spr.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.carmate.list.spr.model.SprListAPsgPageModel
import com.didi.carmate.list.spr.model.SprListPageData

/**
 * 乘客等待页的数据：当前一页（每次答都会换新）
 */
class SprListViewModel : ViewModel() {
    val pageData = MutableLiveData<SprListPageData<SprListAPsgPageModel>>()
}
