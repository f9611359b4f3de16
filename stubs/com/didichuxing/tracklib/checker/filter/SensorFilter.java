/*
 * Stand-in for the driving-safety SDK's model-based shaking filter
 * (com.didichuxing.tracklib.checker.filter.SensorFilter): there is no model here, so every sample run is
 * accepted.
 */
package com.didichuxing.tracklib.checker.filter;

import com.didichuxing.tracklib.model.SensorsData;

import java.util.List;

public class SensorFilter implements RiskFilter<SensorsData> {
    @Override
    public boolean accept(List<SensorsData> data) {
        return data != null && !data.isEmpty();
    }
}
