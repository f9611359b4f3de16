/*
 * ViewModel for the passenger pre-detail page: it pairs BtsPrePsngerDetailModel data with a store,
 * and createStore gives the base class a new BtsPrePsgDetailRequestBuilder as that store.
 */
package com.didi.carmate.detail.pre.psg.vm;

import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.pre.psg.m.a.BtsPrePsgDetailRequestBuilder;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;

/**
 * 乘客前置页(车主邀请确认 / 乘客邀请车主) ViewModel.
 */
public class PsgPreVm extends BtsBaseVm<BtsPrePsngerDetailModel, BtsPrePsgDetailRequestBuilder> {

    @Override
    protected BtsPrePsgDetailRequestBuilder createStore() {
        return new BtsPrePsgDetailRequestBuilder();
    }
}
