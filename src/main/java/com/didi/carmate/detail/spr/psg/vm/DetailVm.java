/*
 * View model for the passenger trip detail page. createStore builds a DetailState bound to this
 * instance. userInfo holds the driver most recently tapped, which SprPsgDetailFeatC sets before it
 * launches the profile.
 */
package com.didi.carmate.detail.spr.psg.vm;

import androidx.lifecycle.MutableLiveData;

import com.didi.carmate.detail.base.vm.BtsBaseVm;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel;
import com.didi.carmate.detail.spr.psg.m.store.DetailState;

/**
 * 顺路乘客行程详情页 ViewModel.
 */
public class DetailVm extends BtsBaseVm<SprPsgDetailModel, DetailState> {

    /** 点开的司机. */
    private final MutableLiveData<BtsUserInfoModel> userInfo = new MutableLiveData<>();

    public MutableLiveData<BtsUserInfoModel> getUserInfo() {
        return userInfo;
    }

    @Override
    protected DetailState createStore() {
        return new DetailState(this);
    }
}
