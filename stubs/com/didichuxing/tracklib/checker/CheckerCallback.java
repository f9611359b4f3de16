/*
 * Stand-in for the driving-safety SDK's checker host (com.didichuxing.tracklib.checker.CheckerCallback): it
 * runs a checker's analysis when asked and takes the risks found.
 */
package com.didichuxing.tracklib.checker;

import com.didichuxing.tracklib.RiskBehavior;

import java.util.List;

public interface CheckerCallback<T> {
    /** behavior may be null: a risk of the checker's type whose kind the host works out from the data. */
    void onRiskFound(RiskType type, RiskBehavior behavior, List<T> data);

    /** Runs task after delayMillis (0 or less: now). */
    void scheduleCheck(Runnable task, long delayMillis);
}
