/*
 * Detects sustained speed-ups from a stream of location fixes by comparing each new fix with the
 * one before it. While acceleration stays positive, the earlier fix of each pair is buffered. The
 * first pair whose acceleration is zero or negative ends the run: the checker locks itself, adds
 * that pair's earlier fix, and passes itself to execute. run then drains the buffer and reports
 * ACCELERATION only if the run has at least minCount fixes, lasts at least minDuration and its
 * end-to-end acceleration reaches accThreshold. run unlocks in every case.
 */
package com.didichuxing.tracklib.acceleration;

import android.support.annotation.NonNull;

import com.didichuxing.tracklib.RiskBehavior;
import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.DataProcessor;
import com.didichuxing.tracklib.checker.RiskType;
import com.didichuxing.tracklib.model.Location;
import com.didichuxing.tracklib.store.TimedBuffer;
import com.didichuxing.tracklib.util.LogUtils;

import java.util.List;

public class AccelerationChecker extends DataProcessor<Location> {

    private AccelerationConfig config = new AccelerationConfig();

    private TimedBuffer<Location> buffer = new TimedBuffer<>(10000L);

    /**
     * Previous fix. It is null before the first update, so the first update only stores it.
     */
    private Location lastLocation;

    public AccelerationChecker(AccelerationConfig config, CheckerCallback<Location> callback){
        super(callback);
        if(config != null){ this.config = config; }
    }

    @Override
    public void onDataUpdate(@NonNull Location location) {
        if(lastLocation != null){
            float acceleration = calculateAcceleration(lastLocation, location);
            if(acceleration > 0){
                // The earlier fix is buffered, not the new one, so the run holds the fixes that
                // start each rising pair.
                buffer.add(lastLocation);
            }else if(!buffer.isEmpty()){
                setLocked(true);
                // Adding the earlier fix of the first non-rising pair closes the run at the fix
                // where speed peaked.
                buffer.add(lastLocation);
                execute(this);
            }
        }
        lastLocation = location;
    }

    /**
     * Returns acceleration in m/s² from the speed change over the millisecond gap, e.g. 10 to 13
     * m/s across 1500 ms gives 3 / 1500 * 1000 = 2. Equal timestamps return 0, which onDataUpdate
     * treats as the end of a run.
     */
    private float calculateAcceleration(@NonNull Location last, @NonNull Location next){
        float a = 0;
        float startSpeed = last.getMSSpeed();  // m/s
        float endSpeed = next.getMSSpeed();    // m/s
        long startMills = last.getTimeStamp();
        long endMills = next.getTimeStamp();
        if(startMills != endMills){
            a = (endSpeed - startSpeed) / (endMills - startMills) * 1000;
        }
        return a;
    }

    @Override
    @NonNull
    protected RiskType getRiskType() {
        return RiskType.ACCELERATION;
    }

    @Override
    public void run() {
        List<Location> dataCollected = buffer.drain();
        if (dataCollected.size() >= config.minCount) {
            long duration = dataCollected.get(dataCollected.size() - 1).getTimeStamp() - dataCollected.get(0).getTimeStamp();
            // Measured from the first and last buffered fixes only, so a run that dips in the
            // middle still passes if its endpoints rise fast enough.
            if (calculateAcceleration(dataCollected.get(0), dataCollected.get(dataCollected.size() - 1)) >=
                config.accThreshold && duration >= config.minDuration) {
                LogUtils.debug("AccelerationChecker", "[onRiskFound] a: " +
                    calculateAcceleration(dataCollected.get(0), dataCollected.get(dataCollected.size() - 1))
                    + " duration: " + duration);
                reportRisk(RiskBehavior.ACCELERATION, dataCollected);
            }
        }
        setLocked(false);
    }

    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public void reset() {

    }
}
