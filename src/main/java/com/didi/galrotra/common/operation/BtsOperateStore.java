/*
 * Holds one operation model and handles two things for it: choosing a screen-density-specific
 * image URL and limiting how often the operation is shown. Show counts live in caller-supplied
 * SharedPreferences under keys built from the model id. The static isShowable applies the same
 * limit check without needing a store instance.
 */
package com.didi.galrotra.common.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.galrotra.common.operation.model.BtsOperateModel;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.carmate.common.utils.ParseUtils;

/**
 * Model保存数据库辅助
 */
class BtsOperateStore extends BtsBaseStore {
    /**
     * Supplies the id used in preference keys and the times string that caps how often the
     * operation is shown.
     */
    final BtsOperateModel model;

    public BtsOperateStore(BtsOperateModel m) {
        super("BtsOperateStore");
        model = m;
    }

    String getImageUrl(Context context) {
        // Thresholds are checked in ascending order, so the last match wins. Below 320 dpi gives
        // smallRes, 320 to 479 gives middleRes, and 480 or more gives bigRes; for example, 400 dpi
        // yields middleRes.
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        String url = model.smallRes;
        if (dpi >= 320) {
            url = model.middleRes;
        }

        if (dpi >= 480) {
            url = model.bigRes;
        }

        return url;
    }

    /**
     * 初始化显示次数
     */
    final void initShowTimes(SharedPreferences sp) {
        // Stores the limit under "id_<id>", apart from the "_showed" counter; isShowable reads the
        // limit from model.times, not from this key. An empty times value writes nothing.
        if (!TextUtils.isEmpty(model.times)) sp.edit().putInt("id_" + model.id, ParseUtils.toInt(model.times)).apply();
    }

    final boolean isShowable(SharedPreferences sp) {
        boolean b = false;
        if (!TextUtils.isEmpty(model.times)) {
            // Shows are allowed only when times is non-empty and the counter is below it; with
            // times "3", a counter of 2 gives true and 3 gives false.
            int i = sp.getInt("id_" + model.id + "_showed", 0);
            b = i < ParseUtils.toInt(model.times);
        }
        return b;
    }

    static final boolean isShowable(SharedPreferences sp, BtsOperateModel model) {
        boolean b = false;
        if (!TextUtils.isEmpty(model.times)) {
            int i = sp.getInt("id_" + model.id + "_showed", 0);
            b = i < ParseUtils.toInt(model.times);
        }
        return b;
    }

    final void recordShown(SharedPreferences sp) {
        int i = sp.getInt("id_" + model.id + "_showed", 0);
        // Read-then-write increment applied asynchronously; the first show stores 1.
        sp.edit().putInt("id_" + model.id + "_showed", i + 1).apply();
    }
}
