/*
 * Holds the driver waiting page's live data, one field for each kind of answer plus map info. Each
 * field starts with no value until something posts to it. actions is a store constructed with this
 * view model.
 */
package com.didi.carmate.list.spr.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.carmate.detail.spr.service.SprDetailService.SprDetailModel
import com.didi.carmate.list.common.model.BtsListSimpleModel
import com.didi.carmate.list.spr.model.ListMapInfo
import com.didi.carmate.list.spr.model.SprListDrvCollectRouteModel
import com.didi.carmate.list.spr.model.SprListDrvPageModel
import com.didi.carmate.list.spr.model.SprListDrvPreCancelModel
import com.didi.carmate.list.spr.store.SprListDrvStore

/**
 * 车主等待页的数据：等待页（失败为null）、是否接拼座、取消路线的结果、是否继续轮询、详情、取消确认文案、收藏结果
 */
class SprListDrvViewModel : ViewModel() {
    val pageData = MutableLiveData<SprListDrvPageModel>()
    val carpoolStatusData = MutableLiveData<Boolean>()
    val simpleListData = MutableLiveData<BtsListSimpleModel>()
    val pollingData = MutableLiveData<Boolean>()
    val detailData = MutableLiveData<SprDetailModel>()
    val preCancelData = MutableLiveData<SprListDrvPreCancelModel>()
    val collectRouteData = MutableLiveData<SprListDrvCollectRouteModel>()
    /**
     * Map info for the page, a field beyond the kinds of answer listed for the other fields.
     */
    val mapInfo = MutableLiveData<ListMapInfo>()
    val actions = SprListDrvStore(this)
}
