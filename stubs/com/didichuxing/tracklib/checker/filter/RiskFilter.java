/*
 * Stand-in for the driving-safety SDK's risk filter (com.didichuxing.tracklib.checker.filter.RiskFilter):
 * false rejects the samples (the phone moved, not the car).
 */
package com.didichuxing.tracklib.checker.filter;

import java.util.List;

public interface RiskFilter<T> {
    boolean accept(List<T> data);
}
