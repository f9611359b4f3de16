/*
 * Stand-in for the driving-safety SDK's shaking analyzer (com.didichuxing.tracklib.checker.filter.RiskAnalyzer):
 * there is no model here, so every non-empty run is accepted.
 */
package com.didichuxing.tracklib.checker.filter;

import com.didichuxing.tracklib.model.SensorData;

import java.util.List;

public class RiskAnalyzer implements RiskFilter<SensorData> {
    @Override
    public boolean accept(List<SensorData> data) {
        return data != null && !data.isEmpty();
    }
}
