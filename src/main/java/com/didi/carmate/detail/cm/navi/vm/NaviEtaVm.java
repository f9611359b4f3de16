/*
 * Holds six live values for navigation state and computes nothing; each getter returns the same
 * object, so all observers in the ViewModel's scope share one value per field. Composite values
 * use android.util.Pair and kotlin.Triple, whose slot order is set by whoever produces them.
 */
package com.didi.carmate.detail.cm.navi.vm;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.lifecycle.ViewModel;

import com.didi.carmate.detail.base.vm.DetailLiveData;

import kotlin.Triple;

/**
 * 导航信息(页面内共享): eta 与倒计时、导航状态(是否导航中, 路线 id, 城市 id)、路名、车道图、限速、剩余距离
 */
public class NaviEtaVm extends ViewModel {

    private final DetailLiveData<Pair<Integer, Integer>> eta = new DetailLiveData<>();
    private final DetailLiveData<Triple<Boolean, String, String>> naviStatus = new DetailLiveData<>();
    private final DetailLiveData<String> roadName = new DetailLiveData<>();
    /**
     * A Bitmap kept here stays in memory until it is replaced or the ViewModel is cleared.
     */
    private final DetailLiveData<Bitmap> laneImage = new DetailLiveData<>();
    private final DetailLiveData<Pair<Boolean, Integer>> speedLimit = new DetailLiveData<>();
    private final DetailLiveData<Pair<Integer, Integer>> distance = new DetailLiveData<>();

    public DetailLiveData<Pair<Integer, Integer>> getEta() {
        return eta;
    }

    public DetailLiveData<Triple<Boolean, String, String>> getNaviStatus() {
        return naviStatus;
    }

    public DetailLiveData<String> getRoadName() {
        return roadName;
    }

    public DetailLiveData<Bitmap> getLaneImage() {
        return laneImage;
    }

    public DetailLiveData<Pair<Boolean, Integer>> getSpeedLimit() {
        return speedLimit;
    }

    /**
     * 剩余时间与剩余距离(米)
     */
    public DetailLiveData<Pair<Integer, Integer>> getDistance() {
        return distance;
    }
}
