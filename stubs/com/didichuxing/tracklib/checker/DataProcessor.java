/*
 * Stand-in for the driving-safety SDK's checker base (com.didichuxing.tracklib.checker.DataProcessor): it
 * takes samples through update() (dropped while the checker is locked for an analysis), runs analyses through
 * the host (or at once when there is none) and reports what it finds to the host.
 */
package com.didichuxing.tracklib.checker;

import com.didichuxing.tracklib.RiskBehavior;

import java.util.ArrayList;
import java.util.List;

public abstract class DataProcessor<T> implements Runnable {
    protected final CheckerCallback<T> callback;
    private volatile boolean locked;

    protected DataProcessor(CheckerCallback<T> callback) {
        this.callback = callback;
    }

    public void update(T data) {
        if (data != null && !locked) {
            onDataUpdate(data);
        }
    }

    public abstract void onDataUpdate(T data);

    public abstract int getPriority();

    public abstract void reset();

    protected abstract RiskType getRiskType();

    @Override
    public void run() {
    }

    public boolean isLocked() {
        return locked;
    }

    protected void setLocked(boolean locked) {
        this.locked = locked;
    }

    protected int getMinSamples() {
        return 1;
    }

    protected void execute(Runnable task) {
        if (callback != null) {
            callback.scheduleCheck(task, 0L);
        } else {
            task.run();
        }
    }

    protected void scheduleCheck(long delayMillis) {
        if (callback != null) {
            callback.scheduleCheck(this, delayMillis);
        } else {
            run();
        }
    }

    protected void reportRisk(RiskBehavior behavior, List<T> data) {
        if (callback != null && data != null && data.size() >= getMinSamples()) {
            callback.onRiskFound(getRiskType(), behavior, data);
        }
    }

    /** The analysis found a risk whose samples the host gathers itself. */
    protected void prepareData() {
        if (callback != null) {
            callback.onRiskFound(getRiskType(), null, new ArrayList<T>());
        }
    }

    /** The analysis was dropped (the phone was being shaken). */
    protected void abortCheck() {
        setLocked(false);
    }
}
