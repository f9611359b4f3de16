/*
 * Each update stores the absolute-acceleration vector while its resultant stays at or above
 * accThreshold. The first update below the threshold, when samples exist, locks the checker and
 * asks the callback to schedule run with a delay of -1. run analyses a snapshot, clears the list
 * and unlocks. Analysis stops early at the first failed test: the shaking filter, the continuous
 * span, the discrete duration sum, then the z-axis average. prepareData is called only when all of
 * them pass.
 */
package com.didichuxing.tracklib.sensor;

import android.support.annotation.NonNull;

import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.DataProcessor;
import com.didichuxing.tracklib.checker.RiskType;
import com.didichuxing.tracklib.checker.filter.RiskAnalyzer;
import com.didichuxing.tracklib.model.SensorData;
import com.didichuxing.tracklib.model.SensorsData;
import com.didichuxing.tracklib.util.LogUtils;
import com.didichuxing.tracklib.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 急刹车/急转弯检测：
 * 合加速度>=阈值时开始记录数据，合加速度回落后进行分析：
 * 排除抖动后，连续时长与离散加速度累计时长均达到阈值，且z轴平均加速度不大于阈值时判定风险。
 */
public class DecAndSwerveChecker extends DataProcessor<SensorsData> implements Runnable {

    /**
     * Holds one above-threshold run of samples in arrival order. run empties it.
     */
    private List<SensorData> sensorData = new LinkedList<>();

    private SensorConfig config = new SensorConfig();

    private RiskAnalyzer shakingDetector = new RiskAnalyzer();

    public DecAndSwerveChecker(@NonNull SensorConfig config, CheckerCallback<SensorsData> callback) {
        super(callback);
        this.config = config;
    }

    @Override
    public void onDataUpdate(@NonNull SensorsData sensorsData) {
        if (Utils.resultant(sensorsData.getAbsAcc().getData()) >= config.accThreshold) {
            sensorData.add(new SensorData(sensorsData.getAbsAcc().getData()));
        } else {
            if (sensorData.size() > 0) {
                LogUtils.debug("DecAndSwerve", "[onSensorDataUpdate] data collected: " + sensorData.size());
                // This checker stays locked until run clears the samples.
                setLocked(true);   //lock data
                if (callback != null) {
                    callback.scheduleCheck(this, -1L);
                }
            }
        }
    }

    private void analyzeSensorData(List<SensorData> dataCollected) {
        if (!Utils.isCollectionEmpty(dataCollected)) {
            boolean ret = shakingDetector.accept(dataCollected);
            if (!ret) {
                LogUtils.debug("DecAndSwerve", "[onDataCollected] shaking detected");
                return;
            }
            //continuous acc analyze
            SensorData first = dataCollected.get(0);
            SensorData last = dataCollected.get(dataCollected.size() - 1);
            // The continuous span is the time from the first to the last collected sample. Gaps
            // inside the run are not examined here.
            if ((last.getTimeStamp() - first.getTimeStamp()) < config.continuousDuration) {
                LogUtils.debug("DecAndSwerve", "[onDataCollected] continuous acc duration: " + (last.getTimeStamp() - first.getTimeStamp()));
                return;
            }

            //discrete acc analyze
            long acc = 0L;      //sum of acc duration that larger than discreteAccThreshold
            double zIndex = 0;  //sum of absolute z axis acc values
            SensorData pre = dataCollected.get(0);
            for (SensorData data : dataCollected) {
                if (Utils.resultant(data.getData()) >= config.discreteAccThreshold) {
                    acc += data.getTimeStamp() - pre.getTimeStamp();
                }
                // Samples with fewer than three components add nothing to the z sum but still
                // count in the divisor used for the average.
                if (data.getData().length >= 3)
                    zIndex += Math.abs(data.getData()[2]);
                pre = data;
            }

            LogUtils.debug("DecAndSwerve", "[onDataCollected] discrete acc duration sum: " + acc + " z index avg acc: " + zIndex / dataCollected.size());
            // Rejects when the discrete duration sum is short or the mean absolute z value exceeds
            // zAxisAvgThreshold.
            if (acc < config.discreteDuration || (zIndex / dataCollected.size()) > config.zAxisAvgThreshold) {
                return;
            }
            LogUtils.debug("DecAndSwerve", "[onDataCollected] ready for preparing for data");
            prepareData();
        }
    }

    @Override
    public void run() {
        // Analysis works on a copy, so clearing the live list afterwards does not change what was
        // analysed.
        analyzeSensorData(new ArrayList<>(sensorData));
        sensorData.clear();
        setLocked(false);
    }

    @Override
    @NonNull
    public RiskType getRiskType() {
        return RiskType.DEC_AND_SWERVE;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    protected int getMinSamples() {
        return 1;
    }

    @Override
    public void reset() {
    }
}
