/*
 * ViewModel for the passenger order detail page; createStore supplies a new PassengerMsgModel,
 * which fetches and reads the BtsDetailPsngerModel data.
 */
package com.didi.carmate.detail.psg.vm;

import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.psg.m.store.PassengerMsgModel;

/**
 * 乘客订单详情页 ViewModel.
 */
public class PassengerMsg extends BtsBaseVm<BtsDetailPsngerModel, PassengerMsgModel> {

    @Override
    protected PassengerMsgModel createStore() {
        return new PassengerMsgModel();
    }
}
