/*
 * Finds harsh-motion events in sensor samples, using the variance of recent resultant magnitudes
 * to tell when an event has settled. After start-up and after each trigger, the resultant ring is
 * zeroed and refilled. While it refills, samples go to the header buffer. Once it is full, routing
 * depends on variance, the current resultant, staleness and whether tailBuffer already holds
 * samples. A quiet, low-variance or stale sample that arrives while tailBuffer holds samples
 * drains both buffers into a CheckTask. The task reports header plus body when enough body samples
 * reach accThreshold and every filter accepts; if a filter rejects, it aborts.
 */
package com.didichuxing.tracklib.sensor;

import android.support.annotation.NonNull;

import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.DataProcessor;
import com.didichuxing.tracklib.checker.RiskType;
import com.didichuxing.tracklib.checker.filter.RiskFilter;
import com.didichuxing.tracklib.checker.filter.SensorFilter;
import com.didichuxing.tracklib.model.SensorsData;
import com.didichuxing.tracklib.store.TimedBuffer;
import com.didichuxing.tracklib.util.LogUtils;
import com.didichuxing.tracklib.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DecAndSwerveV2Checker extends DataProcessor<SensorsData> {

    private DecAndSwerveV2Config config = new DecAndSwerveV2Config();

    /**
     * These sizes start from the default config. Field initializers run before the constructor
     * body, so the constructor resizes them from the config passed in.
     */
    private TimedBuffer<SensorsData> buffer = new TimedBuffer<>(config.bufferSize * 20);

    /**
     * The tail capacity is the window length minus the header buffer's capacity, so the two
     * buffers together span windowLength.
     */
    private TimedBuffer<SensorsData> tailBuffer = new TimedBuffer<>(config.windowLength - buffer.getCapacity());

    /**
     * A ring of the latest varianceWindow resultants. writeIndex wraps to 0 when it reaches the
     * end.
     */
    private double[] resultants = new double[config.varianceWindow];

    private int writeIndex = 0;

    /**
     * Counts down the samples still needed to refill the ring. Equal to varianceWindow means a new
     * cycle is starting.
     */
    private int countdown = config.varianceWindow;

    private RiskFilter<SensorsData> filter;

    /**
     * A null filter leaves the field null, and CheckTask then runs with no filters, so any batch
     * that passes the count test is reported.
     */
    public DecAndSwerveV2Checker(SensorFilter filter, DecAndSwerveV2Config config, CheckerCallback<SensorsData> callback) {
        super(callback);
        if(filter != null) this.filter = filter;
        this.config = config;
        buffer = new TimedBuffer<>(config.bufferSize * 20);
        tailBuffer = new TimedBuffer<>(config.windowLength - buffer.getCapacity());
        resultants = new double[config.varianceWindow];
        countdown = config.varianceWindow;
    }

    private void clearWindow() {
        // Runs once, on the first update after the countdown starts or restarts. It zeroes the
        // window, which the next samples refill before variance is checked.
        if (countdown == config.varianceWindow) {
            for (int i = 0; i < resultants.length; i++) {
                resultants[i] = 0.0;
            }
        }
    }

    /**
     * With varianceWindow 5, the first four calls of a cycle take countdown from 5 to 1 and return
     * false. The fifth returns true, after five resultants have been written into the freshly
     * zeroed ring. Later calls keep returning true until triggerCheck resets countdown.
     */
    private boolean tickCountdown() {
        boolean satisfied = true;
        if (countdown > 1) {
            countdown--;
            satisfied = false;
        }
        return satisfied;
    }


    @Override
    public void onDataUpdate(@NonNull SensorsData sensorsData) {
        // This must run before the write below, or the new sample would be zeroed along with the
        // rest of the ring.
        clearWindow();

        double res = Utils.resultant(sensorsData.getAbsAcc().getData());
        int len = resultants.length;
        if(writeIndex >= len) writeIndex = 0;
        resultants[writeIndex++] = res;

        SensorsData copy = new SensorsData(sensorsData);
        boolean satisfied = tickCountdown();
        if (!satisfied) {
            // until the variance window is filled, samples go to the header buffer
            buffer.add(copy);
        } else {
            // tailBuffer keeps the rest windowLength - buffer size samples
            // to make up for analysis
            double variance = Utils.getVariance(resultants);
            LogUtils.debug("DecAndSwerveV2Checker", "[onSensorDataUpdate] variance: " + variance);

            // Triggers only while tailBuffer holds samples and the motion has settled: variance
            // below threshold, resultant at or below quietThreshold, or the header has aged past
            // windowLength.
            if (((variance < config.varianceThreshold) || (res <= config.quietThreshold) || isHeaderStale()) && hasTailRoom()) {
                tailBuffer.add(copy);
                triggerCheck();
            } else if (variance >= config.varianceThreshold && (hasTailRoom() || res >= config.strongAccThreshold)) {
                // This runs only when no check was triggered, so each sample lands in one buffer.
                tailBuffer.add(copy);
            } else if (!hasTailRoom()) {
                // With tailBuffer empty, only a high-variance sample at or above
                // strongAccThreshold starts the tail. Every other sample joins the header.
                buffer.add(copy);
            }
        }
    }

    /**
     * Compares the wall clock with the oldest header sample's timestamp. An empty header is never
     * stale.
     */
    private boolean isHeaderStale() {
        SensorsData header = buffer.peek();
        if (header != null) {
            long delta = System.currentTimeMillis() - header.getTimeStamp();
            if (delta >= config.windowLength) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    protected int getMinSamples() {
        return 2;
    }

    private boolean hasTailRoom() {
        return !tailBuffer.isEmpty();
    }

    @Override
    public int getPriority() {
        return 1;
    }

    private void triggerCheck() {
        // Resetting countdown makes the next update zero the ring and send samples to the header
        // again. Both drains empty their buffers.
        countdown = config.varianceWindow;
        execute(new CheckTask(buffer.drain(), tailBuffer.drain()));
    }

    private class CheckTask implements Runnable {

        private List<SensorsData> headerData;

        private List<SensorsData> bodyData;

        private List<RiskFilter<SensorsData>> filters = new ArrayList<>();

        CheckTask(List<SensorsData> data, List<SensorsData> dataTail) {
            this.headerData = data;
            this.bodyData = dataTail;
            if(DecAndSwerveV2Checker.this.filter != null) filters.add(DecAndSwerveV2Checker.this.filter);
        }

        @Override
        public void run() {
            // Either list being empty ends the task with no report and no abortCheck.
            if (Utils.isCollectionEmpty(headerData) || Utils.isCollectionEmpty(bodyData)) {
                LogUtils.debug("DecAndSwerveV2Checker", "[checkForRiskDriving] data collected is empty");
                return;
            }

            LogUtils.debug("DecAndSwerveV2Checker", "[checkForRiskDriving] prepare for checking. data size: "
                    + bodyData.size() + " header size: " + headerData.size() + " total size: " + (headerData.size() + bodyData.size()) + " acc index: " + writeIndex);

            // Counts body samples whose resultant reaches accThreshold. maxAcc is only logged.
            double maxAcc = 0.0;
            int counter = 0;
            for (SensorsData data : bodyData) {
                double val = Utils.resultant(data.getAbsAcc().getData());
                maxAcc = Math.max(val, maxAcc);
                counter = val >= config.accThreshold ? counter + 1 : counter;
            }
            LogUtils.debug("DecAndSwerveV2Checker", "[checkForRiskDriving] acc counter: " + counter + " max acc: " + maxAcc);
            if (counter < config.minAccCount) return;

            boolean shaking = false;
            // A single rejecting filter marks the batch as shaking and stops the loop.
            for(RiskFilter filter : filters){
               if(!filter.accept(bodyData)){
                   shaking = true;
                   break;
               }
            }
            if (!shaking) {
                List<SensorsData> list = new ArrayList<>(headerData.size() + bodyData.size());
                list.addAll(headerData);
                list.addAll(bodyData);
                // Reports the header samples followed by the body samples, with a null behavior.
                reportRisk(null, list);
            } else {
                LogUtils.debug("DecAndSwerveV2Checker", "[checkForRiskDriving] shaking detect!");
                abortCheck();
            }
        }
    }

    @Override
    @NonNull
    public RiskType getRiskType() {
        return RiskType.DEC_AND_SWERVE_V2;
    }
}
