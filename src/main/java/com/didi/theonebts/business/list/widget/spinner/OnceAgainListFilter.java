/*
 * Supplies filter options for the once-again list from dynamic config under onceagain keys. The
 * abKey namespace is read first with an empty default. If that yields nothing, grayKey is read
 * under twKey when CountryManager2.isTaiwanCode accepts the city, or under key otherwise, with a
 * built-in seven-entry JSON array as the default. The final string is parsed into BtsFilter[] and
 * handed to the callback.
 */
package com.didi.theonebts.business.list.widget.spinner;

import android.text.TextUtils;

import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.JsonUtils;

public class OnceAgainListFilter implements FilterProvider<BtsConfiguration.BtsFilter> {
    String city;
    final String key = "onceagain_list_filter";
    final String twKey = "onceagain_list_filter_tw";

    public OnceAgainListFilter(String cityId) {
        city = cityId;
    }

    @Override
    public void loadFilters(JsonUtils.JsonCallback<BtsConfiguration.BtsFilter[]> callback) {
        String value = BtsDynamicConfig.getInstance().getValue(FilterProvider.abKey, key, "");
        // The city only matters here; a non-empty A/B value is used as is, whatever the city.
        if (TextUtils.isEmpty(value)) {
            if (CountryManager2.isTaiwanCode(city)) {
                value = BtsDynamicConfig.getInstance().getValue(FilterProvider.grayKey, twKey,
                        "[{'key':'0','val':'智能排序'},{'key':'5','val':'出发时间最早'},{'key':'3','val':'距起点最近'},{'key':'4','val':'价格最高'},{'key':'6','val':'男性优先'},{'key':'7','val':'女性优先'},{'key':'8','val':'拼座优先'}]");
            } else {
                value = BtsDynamicConfig.getInstance().getValue(FilterProvider.grayKey, key,
                        "[{'key':'0','val':'智能排序'},{'key':'5','val':'出发时间最早'},{'key':'3','val':'距起点最近'},{'key':'4','val':'价格最高'},{'key':'6','val':'男性优先'},{'key':'7','val':'女性优先'},{'key':'8','val':'拼座优先'}]");
            }
        }
        JsonUtils.parse(value, BtsConfiguration.BtsFilter[].class, callback);
    }
}
