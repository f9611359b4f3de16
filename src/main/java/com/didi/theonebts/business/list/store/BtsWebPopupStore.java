/*
 * Counts in app preferences how often a popup with a given id has shown and compares that count
 * with the model's limit; canShow and recordShow share one key built from the id.
 */
package com.didi.theonebts.business.list.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.model.order.BtsWebModel;

/**
 * 列表弹窗的展示次数：webModel.times 为最多展示次数，按 webModel.id 计数
 */
public class BtsWebPopupStore {

    private static final String PREFS_NAME = "list_web_popup";
    private final SharedPreferences prefs;
    private final BtsWebModel webModel;

    public BtsWebPopupStore(BtsWebModel webModel) {
        this.webModel = webModel;
        prefs = AppServiceProvider.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * False when webModel is null or its times are used up.
     */
    public boolean canShow() {
        return webModel != null && prefs.getInt("id_" + webModel.id + "_showed", 0) < webModel.times;
    }

    public void recordShow() {
        if (webModel != null) {
            // The count starts at 0 and grows by one per call, so with times 2 canShow turns false
            // after the second recordShow.
            int shown = prefs.getInt("id_" + webModel.id + "_showed", 0);
            prefs.edit().putInt("id_" + webModel.id + "_showed", shown + 1).apply();
        }
    }
}
