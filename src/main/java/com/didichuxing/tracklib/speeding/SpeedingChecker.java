/*
 * Collects consecutive navigation updates that exceed a positive speed limit and arrive within
 * maxGap of the previous update. The first update that breaks this streak locks the checker and
 * executes it, but is not itself added. run reports the streak as SPEEDING, clears it and unlocks.
 */
package com.didichuxing.tracklib.speeding;

import android.support.annotation.NonNull;

import com.didichuxing.tracklib.RiskBehavior;
import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.DataProcessor;
import com.didichuxing.tracklib.checker.RiskType;
import com.didichuxing.tracklib.model.NavigationInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SpeedingChecker extends DataProcessor<NavigationInfo> {

    private List<NavigationInfo> speedingInfos = new LinkedList<>();

    private SpeedingConfig config = new SpeedingConfig();

    private NavigationInfo lastInfo;

    public SpeedingChecker(CheckerCallback<NavigationInfo> callback){
        super(callback);
    }

    @Override
    public void onDataUpdate(@NonNull NavigationInfo info) {
        double limitSpeed = info.getLimitSpeed();
        double speed = info.getSpeed();
        // A limit of zero or less means no limit applies. An over-limit update whose gap is
        // invalid also ends the streak.
        if(limitSpeed > 0 && speed > limitSpeed && !isTimeGapInvalid(lastInfo, info)){
            speedingInfos.add(info);
        }else if(!speedingInfos.isEmpty()){
            setLocked(true);
            execute(this);
        }
        // Advances on every update, including ones that end a streak, so gaps are always measured
        // between adjacent updates.
        lastInfo = info;
    }

    private boolean isTimeGapInvalid(NavigationInfo last, NavigationInfo next){
        // A missing update gives a gap of 0, which is valid, so the very first update can start a
        // streak.
        long gap = last != null && next != null ? next.getTimestamp() - last.getTimestamp() : 0;
        // A negative gap or one larger than maxGap, e.g. maxGap + 1 ms, is invalid.
        return  (gap < 0 || gap > config.maxGap) ? true : false;
    }

    @Override
    public void run() {
        // A copy is reported, so the clear that follows does not empty the reported list.
        reportRisk(RiskBehavior.SPEEDING, new ArrayList<>(speedingInfos));
        speedingInfos.clear();
        setLocked(false);
    }

    @Override
    public int getPriority() {
        return 8;
    }

    @Override
    @NonNull
    protected RiskType getRiskType() {
        return RiskType.SPEEDING;
    }

    @Override
    public void reset() {}
}
