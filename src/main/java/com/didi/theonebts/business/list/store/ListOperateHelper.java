/*
 * Caps how often a list operation entry from a BtsWebModel may be shown, using a counter in the
 * list_operate_data SharedPreferences under id_ plus the model id plus _showed. canShow compares
 * that counter with the model's times and recordShow raises it by one. With a null model, canShow
 * is false and recordShow does nothing.
 */
package com.didi.theonebts.business.list.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.model.order.BtsWebModel;

public class ListOperateHelper {

    private static final String PREFS_NAME = "list_operate_data";
    SharedPreferences prefs;
    protected BtsWebModel webModel;

    public ListOperateHelper(BtsWebModel webModel) {
        this.webModel = webModel;
        prefs = AppServiceProvider.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Stores the current times under id_ plus the model id, a different key from the counter
        // this class reads.
        saveTimes(prefs);
    }


    /**
     * The counter survives new helpers for the same id, so times 2 allows two recordShow calls in
     * total before canShow returns false.
     */
    public boolean canShow() {
        boolean result = false;
        if(prefs != null) {
            result = hasRemainingShows(prefs, webModel);
        }
        return result;
    }

    public void recordShow() {
        incrementShowCount(prefs);
    }

    /**
     * 保存最大展示次数
     */
    final void saveTimes(SharedPreferences prefs) {
        if (webModel != null) {
            prefs.edit().putInt("id_" + webModel.id, webModel.times).apply();
        }
    }

    /**
     * 是否还有剩余展示次数
     */
    final boolean hasRemainingShows(SharedPreferences prefs, BtsWebModel webModel) {
        boolean result = false;
        if(webModel != null) {
            int currentNum = prefs.getInt("id_" + webModel.id + "_showed", 0);
            if (currentNum < webModel.times) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 增加展示次数
     */
    final void incrementShowCount(SharedPreferences prefs) {
        if (this.webModel != null) {
            int currentNum = prefs.getInt("id_" + webModel.id + "_showed", 0);
            prefs.edit().putInt("id_" + webModel.id + "_showed", (++currentNum)).apply();
        }
    }
}
