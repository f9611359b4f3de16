/*
 * Contract for sources of spinner filter options: an implementation produces a JSON-parsed
 * BtsFilter array and reports it through the given JsonCallback.
 */
package com.didi.theonebts.business.list.widget.spinner;

import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.framework.utils.JsonUtils;

public interface FilterProvider<E> {
    /**
     * Config namespace that the city-based providers read first; grayKey is the namespace they
     * fall back to when this one yields an empty value.
     */
    public static final String abKey = "bts_driver_list_filter_ab";
    public static final String grayKey = "bts_driver_list_filter_gray";

    public void loadFilters(JsonUtils.JsonCallback<BtsConfiguration.BtsFilter[]> callback);
}
