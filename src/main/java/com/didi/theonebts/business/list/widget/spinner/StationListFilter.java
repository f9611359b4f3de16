/*
 * Supplies list filter options from the bts_psg_list_filter config namespace in a single lookup,
 * with no fallback namespace. Mode 2 reads p_station_list_filter with a six-entry default, and any
 * other mode reads p_list_filter with a two-entry default. The result is parsed into BtsFilter[]
 * for the callback.
 */
package com.didi.theonebts.business.list.widget.spinner;

import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.JsonUtils;

public class StationListFilter implements FilterProvider<BtsConfiguration.BtsFilter> {
    int mode = 1;

    public StationListFilter(int m) {
        mode = m;
    }

    @Override
    public void loadFilters(JsonUtils.JsonCallback<BtsConfiguration.BtsFilter[]> callback) {
        String key = "p_list_filter";
        String defaultValue = "[{'key':'0','val':'智能排序'},{'key':'7','val':'女性优先'}]";
        if (mode == 2) {
            key = "p_station_list_filter";
            defaultValue = "[{'key':'0','val':'智能排序'},{'key':'12','val':'已订座优先'},{'key':'3','val':'距我最近'},{'key':'5','val':'出发时间最早'},{'key':'4','val':'价格最低'},{'key':'13','val':'立即同行优先'}]";
        }
        String value = BtsDynamicConfig.getInstance().getValue("bts_psg_list_filter", key, defaultValue);
        JsonUtils.parse(value, BtsConfiguration.BtsFilter[].class, callback);
    }
}
