package com.didi.carmate.common.layer.func.config.vm;

import androidx.lifecycle.MutableLiveData;

/**
 * App-wide carpool settings that pages observe: the current city (sent with every request as
 * city_id), whether the super-route (超级顺路, spr) mode and its home area are on and of which
 * type, the home tab shown and the role shown (0 passenger, 1 driver). Values start as "no city"
 * (0), spr off, tab 0 and role 0 until the home page sets them.
 */
public final class GlobalConfigVm {

    private static final GlobalConfigVm INSTANCE = new GlobalConfigVm();

    /**
     * The city the carpool pages work in.
     */
    public static final class CityInfo {
        private int cityId;
        private String cityName;

        public int getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }

    private final CityInfo cityInfo = new CityInfo();
    // Made with their first values, so the first use may come from any thread.
    private final MutableLiveData<Integer> cityId = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> sprEnabled = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> sprAreaEnabled = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> sprType = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> currentTab = new MutableLiveData<>(0);
    // The passenger's spr (super-route) version and the tab the driver home selected.
    private final MutableLiveData<Boolean> psgSpr = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> selectedTabDrv = new MutableLiveData<>(0);
    /** The passenger home page's start address. */
    private final MutableLiveData<com.didi.carmate.common.map.model.Address> psgSAddress = new MutableLiveData<>();
    private volatile int role;

    private GlobalConfigVm() {
    }

    public static GlobalConfigVm getInstance() {
        return INSTANCE;
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    public MutableLiveData<Integer> getCityId() {
        return cityId;
    }

    public MutableLiveData<Integer> getCityIdLive() {
        return cityId;
    }

    public MutableLiveData<Boolean> getSprEnabled() {
        return sprEnabled;
    }

    public MutableLiveData<Boolean> getSprEnabledLive() {
        return sprEnabled;
    }

    public MutableLiveData<Boolean> getSprAreaEnabled() {
        return sprAreaEnabled;
    }

    public MutableLiveData<Integer> getSprType() {
        return sprType;
    }

    public MutableLiveData<Integer> getCurrentTabLive() {
        return currentTab;
    }

    public MutableLiveData<Boolean> getPsgSpr() {
        return psgSpr;
    }

    public MutableLiveData<com.didi.carmate.common.map.model.Address> getPsgSAddress() {
        return psgSAddress;
    }

    public MutableLiveData<Integer> getSelectedTabDrv() {
        return selectedTabDrv;
    }

    public void setCurrentTab(int index) {
        currentTab.setValue(index);
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
