/*
 * Watches OBD samples for sharp turns, swerves, lane changes and hard braking. Every sample is
 * buffered. The first sample that matches any rule sets triggered and schedules a check after
 * triggerDelay. Until that check runs, samples keep buffering but are not tested again. run drains
 * the buffer, clears triggered and re-tests the whole batch in a fixed order: sharp turn, swerve,
 * lane change, deceleration. It reports once, for the first rule any sample matches.
 */
package com.didichuxing.tracklib.obd;

import android.support.annotation.NonNull;

import com.didichuxing.tracklib.RiskBehavior;
import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.DataProcessor;
import com.didichuxing.tracklib.checker.RiskType;
import com.didichuxing.tracklib.model.OBDData;
import com.didichuxing.tracklib.store.TimedBuffer;
import com.didichuxing.tracklib.util.LogUtils;

import java.util.List;

public class GenericChecker extends DataProcessor<OBDData> {

    private GenericConfig config = new GenericConfig();

    private OBDData lastData;

    private TimedBuffer<OBDData> buffer = new TimedBuffer<>(6000L);

    /**
     * True from a match until the next run. While it is set, onDataUpdate neither tests rules nor
     * advances lastData.
     */
    private boolean triggered;

    public GenericChecker(CheckerCallback<OBDData> callback) {
        super(callback);
    }

    /**
     * Both the speed and the absolute steering angle must reach their thresholds, so turning left
     * or right counts the same.
     */
    private boolean isSwerving(@NonNull OBDData current) {
        float speed = current.getSpeed();
        float angle = current.getSteeringAngle();
        if (speed >= config.swerveSpeed && Math.abs(angle) >= config.swerveAngle) {
            return true;
        }
        return false;
    }

    /**
     * Acceleration is the m/s speed change over the gap, and any gap above 1000 ms is replaced by
     * 750. For example, 15 to 12 m/s with a 3000 ms gap gives -3 / 750 * 1000 = -4. The test also
     * needs the previous sample's absolute steering angle to be below decelMaxAngle. A null
     * previous sample or a gap of zero or less returns false.
     */
    private boolean isDeceleration(@NonNull OBDData current, OBDData last) {
        boolean result = false;
        if (last != null) {
            long duration = current.getTimeStamp() - last.getTimeStamp();
            if (duration > 1000)
                duration = 750;
            if (duration > 0) {
                float acc = (current.getMSSpeed() - last.getMSSpeed()) / duration * 1000;
                LogUtils.debug("GenericChecker", "[isDeceleration] acc:" + acc);
                result = acc <= config.decelAcc && Math.abs(last.getSteeringAngle()) < config.decelMaxAngle;
            }
        }
        return result;
    }

    private boolean isLaneChanging(@NonNull OBDData current) {
        float speed = current.getSpeed();
        float angle = Math.abs(current.getSteeringAngle());
        // The angle must fall in the half-open band from laneMinAngle up to but not including
        // laneMaxAngle.
        return speed >= config.laneSpeed && angle >= config.laneMinAngle && angle < config.laneMaxAngle;
    }

    private boolean isSharpTurn(@NonNull OBDData current) {
        float speed = current.getSpeed();
        float angle = Math.abs(current.getSteeringAngle());
        return speed >= config.sharpSpeed && angle >= config.sharpAngle;
    }

    @Override
    public void onDataUpdate(@NonNull OBDData data) {
        buffer.add(data);
        if (!triggered) {
            if (isSharpTurn(data) || isSwerving(data) || isLaneChanging(data) || isDeceleration(data, this.lastData)) {
                triggered = true;
                scheduleCheck(config.triggerDelay);
            }
            lastData = data;
        }
    }

    @Override
    public void run() {
        // Clearing the field means the first deceleration test after this batch has no previous
        // sample, so no pair straddles two batches.
        lastData = null;
        List<OBDData> list = buffer.drain();
        LogUtils.debug("GenericChecker", "run size: " + list.size());
        // 重置触发标志，允许再次触发检查
        triggered = false;
        //转弯检查
        for (OBDData data : list) {
            if (isSharpTurn(data)){
                LogUtils.debug("GenericChecker", "Swerve");
                reportRisk(RiskBehavior.SWERVE, list);
                // Each rule loop returns after its first report, so a batch yields at most one
                // report.
                return;
            }
        }

        //急转弯检查
        for (OBDData data : list) {
            if (isSwerving(data)) {
                LogUtils.debug("GenericChecker", "Swerve");
                reportRisk(RiskBehavior.SWERVE, list);
                return;
            }
        }

        //变道检查
        for (OBDData data : list) {
            if (isLaneChanging(data)) {
                LogUtils.debug("GenericChecker", "LaneChanging");
                reportRisk(RiskBehavior.LANE_CHANGING, list);
                return;
            }
        }

        //急减速检查,上次转角须小于阈值才核算急减速
        OBDData lastData = null;
        for (OBDData data : list) {
            if (isDeceleration(data, lastData)) {
                LogUtils.debug("GenericChecker", "Deceleration");
                reportRisk(RiskBehavior.DECELERATION, list);
                return;
            }
            lastData = data;
        }
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public void reset() {

    }

    @Override
    @NonNull
    protected RiskType getRiskType() {
        return RiskType.OBD_GENERIC;
    }
}
