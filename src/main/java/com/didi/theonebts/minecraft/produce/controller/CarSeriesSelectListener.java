/*
 * Callback that receives a McCarSeriesInfo when a car series is selected.
 */
package com.didi.theonebts.minecraft.produce.controller;

import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;

public interface CarSeriesSelectListener {
    void onCarSeriesSelected(McCarSeriesInfo carSeriesInfo);
}
