package com.didi.carmate.list.spr.vm;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
import com.didi.carmate.list.spr.store.SprListPsgNotificationStore;

/**
 * The spr passenger's notice settings page: the settings the backend answered (null when the load
 * failed) and each switch after a change; {@link #settingsHandler()} loads and changes them.
 */
public class PsgNotificationViewModel extends ViewModel {

    private final MutableLiveData<BtsPsgAlertSettingsInfo> settingsData = new MutableLiveData<>();
    private final MutableLiveData<BtsPsgAlertSettingsInfo.BtsSettingInfo> switchUpdate = new MutableLiveData<>();
    private final SettingsHandler handler = new SettingsHandler(new SprListPsgNotificationStore(this));

    public MutableLiveData<BtsPsgAlertSettingsInfo> getSettingsData() {
        return settingsData;
    }

    public MutableLiveData<BtsPsgAlertSettingsInfo.BtsSettingInfo> getSwitchUpdate() {
        return switchUpdate;
    }

    public LiveData<BtsPsgAlertSettingsInfo> settingsData() {
        return settingsData;
    }

    public LiveData<BtsPsgAlertSettingsInfo.BtsSettingInfo> settingChangeData() {
        return switchUpdate;
    }

    public SettingsHandler settingsHandler() {
        return handler;
    }

    /** Loads the settings and flips a switch through the page's store. */
    public static class SettingsHandler {

        private final SprListPsgNotificationStore store;

        SettingsHandler(SprListPsgNotificationStore store) {
            this.store = store;
        }

        /** @param showLoading the loading dialog shows (the page's first load) */
        public void loadSettings(Activity activity, boolean showLoading) {
            store.loadNotificationData(activity, showLoading);
        }

        public void updateSetting(Activity activity, BtsPsgAlertSettingsInfo.BtsSettingInfo info) {
            store.updateSwitchStatus(activity, info);
        }
    }
}
