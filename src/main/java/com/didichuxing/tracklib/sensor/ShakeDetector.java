/*
 * Detects risky driving from horizontal acceleration samples. Every sample's horizontal resultant
 * feeds a rolling window, and after a warm-up of warmupSize samples a second rolling window holds
 * the resultants for a running average. Samples taken while not recording go to headBuffer as
 * context. Samples taken while recording go to dataBuffer. Recording starts when the average and
 * the sample are both high enough, and stops when an end condition holds. A CheckTask is then
 * submitted with a snapshot of the header and the drained body. The task aligns the samples to
 * their principal axes, counts strong samples, runs the filters, and reports either a risk or a
 * filtered event.
 */
package com.didichuxing.tracklib.sensor;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.didichuxing.tracklib.core.CheckerCallback;
import com.didichuxing.tracklib.core.DataProcessor;
import com.didichuxing.tracklib.core.RiskType;
import com.didichuxing.tracklib.core.filter.RiskFilter;
import com.didichuxing.tracklib.core.sensor.window.RollingWindow;
import com.didichuxing.tracklib.model.SensorsData;
import com.didichuxing.tracklib.store.SizedBuffer;
import com.didichuxing.tracklib.store.TimedBuffer;
import com.didichuxing.tracklib.util.LogUtils;
import com.didichuxing.tracklib.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 基于水平加速度的风险驾驶检测类
 */
public class ShakeDetector extends DataProcessor<SensorsData> {
    /**
     * This default is replaced by the config passed to the constructor.
     */
    private DecAndSwerveV2Config config = new DecAndSwerveV2Config();
    private SizedBuffer<SensorsData> headBuffer;
    private TimedBuffer<SensorsData> dataBuffer;
    private int skipCount;
    private RollingWindow accWindow;
    private RollingWindow resultantWindow;
    private RiskFilter<SensorsData> listener;
    private boolean recording;

    public ShakeDetector(RiskFilter<SensorsData> listener, DecAndSwerveV2Config config, CheckerCallback<SensorsData> callback) {
        super(callback);
        this.config = config;
        this.headBuffer = new SizedBuffer<>(this.config.headerSize);
        // dataBuffer keeps a span of maxDuration minus 20 per header slot; for example,
        // maxDuration 10000 with headerSize 50 gives 9000.
        this.dataBuffer = new TimedBuffer<>(this.config.maxDuration - 20 * this.config.headerSize);
        // Starting skipCount at warmupSize means the first warmupSize samples only fill
        // headBuffer.
        this.skipCount = this.config.warmupSize;
        this.accWindow = new RollingWindow(this.config.warmupSize);
        this.resultantWindow = new RollingWindow(this.config.resultantWindowSize);
        this.recording = false;

        this.listener = listener;
    }

    @Override
    public void onSensorData(@NonNull SensorsData data) {
        // The resultant is taken before branching, so resultantWindow sees every sample, including
        // warm-up samples.
        double resultant = data.getHorAcc().resultant();
        resultantWindow.add(resultant);
        // The buffers hold a new SensorsData built from data, not data itself; pcaAlign later
        // writes into the buffered items' horizontal acceleration arrays.
        SensorsData copy = new SensorsData(data);
        if (skipCount > 0) {
            //跳过阶段 平均加速度按 0 计算，数据只作为头数据
            accWindow.add(0.0);
            headBuffer.add(copy);
            --skipCount;
        } else {
            //计算平均加速度
            accWindow.add(resultant);
            double accAvg = accWindow.getAverage();
            // Recording starts only when the rolling average is above avgAccThreshold and this
            // sample's resultant reaches startAccThreshold.
            if (!recording && accAvg > config.avgAccThreshold && resultant >= config.startAccThreshold) {
                //平均加速度超过阈值 开始记录数据
                dataBuffer.add(copy);
                recording = true;
            } else if (recording && (accAvg < config.avgAccThreshold || resultantWindow.getMin() <= config.stopAccThreshold || Utils.isTimeSpanExceeded(headBuffer.getItems(), config.maxDuration))) {
                //满足结束条件 结束记录数据并开始检测
                dataBuffer.add(copy);
                skipCount = config.warmupSize;
                recording = false;
                startCheck();
            } else if (recording && accAvg > config.avgAccThreshold) {
                //平均加速度仍超过阈值 继续记录数据
                dataBuffer.add(copy);
            } else if (!recording) {
                //未在记录时的数据 作为下次头数据
                headBuffer.add(copy);
            }
        }

    }

    private void startCheck() {
        // The header is snapshotted, so headBuffer keeps its items for the next event. The body is
        // drained, so the next recording starts from an empty dataBuffer.
        CheckTask task = new CheckTask(headBuffer.snapshot(), dataBuffer.drain());
        task.addChecker(listener);
        submit(task);
    }

    @Override
    protected int getPriority() {
        return 3;
    }

    @Override
    public int getType() {
        return 1;
    }

    @android.support.annotation.NonNull
    @Override
    protected RiskType getDataType() {
        return RiskType.SENSOR_GENERIC;
    }

    @Override
    public void reset() {
        // Returns the detector to the warm-up state with empty buffers and zeroed windows.
        skipCount = config.warmupSize;
        recording = false;
        accWindow.reset(0.0);
        resultantWindow.reset(0.0);
        headBuffer.clear();
        dataBuffer.clear();
    }


    /**
     * 对头数据和记录数据做 PCA 对齐后执行过滤检查
     */
    private class CheckTask implements Runnable {
        private List<SensorsData> header;
        private List<SensorsData> body;
        /**
         * Only non-null filters are added. With no filters, every check that passes the count test
         * is reported as a risk.
         */
        private List<RiskFilter<SensorsData>> checkers = new ArrayList<>();

        private CheckTask(List<SensorsData> header, List<SensorsData> body) {
            this.header = header;
            this.body = body;
        }

        private void addChecker(RiskFilter<SensorsData> checker) {
            if (checker != null) {
                checkers.add(checker);
            }
        }

        /**
         * Returns the row-major flattened index of the largest entry. For the 2x2 singular value
         * matrix, 0 means S(0,0) is the largest.
         */
        private int indexOfMax(Matrix max) {
            double maxVal = Double.MIN_VALUE;
            int maxIndex = -1;
            for (int i = 0; i < max.getRowDimension(); ++i) {
                for (int j = 0; j < max.getColumnDimension(); ++j) {
                    if (maxVal < max.get(i, j)) {
                        maxVal = max.get(i, j);
                        maxIndex = i * max.getColumnDimension() + j;
                    }
                }
            }
            return maxIndex;
        }

        /**
         * Rotates each (x, y) pair in place onto the columns of V. x gets the component along the
         * vector of the larger singular value, and y gets the other. For example, if V is the
         * identity and argMax is 0, the values are unchanged. The projection uses the raw,
         * uncentered values.
         */
        private void applyRotation(@NonNull double[] x, @NonNull double[] y, @NonNull Matrix v, @NonNull Matrix max) {
            int argMax = indexOfMax(max);
            LogUtils.debug("SensorChecker", "[getVecMapResult] arg max: " + argMax);
            double[] vec1 = new double[2];
            double[] vec2 = new double[2];
            if (argMax == 0) {
                vec1[0] = v.get(0, 0);
                vec1[1] = v.get(1, 0);
                vec2[0] = v.get(0, 1);
                vec2[1] = v.get(1, 1);
            } else {
                vec1[0] = v.get(0, 1);
                vec1[1] = v.get(1, 1);
                vec2[0] = v.get(0, 0);
                vec2[1] = v.get(1, 0);
            }
            for (int i = 0, idx = x.length; i < idx; ++i) {
                double a = x[i], b = y[i];
                x[i] = a * vec1[0] + b * vec1[1];
                y[i] = a * vec2[0] + b * vec2[1];
            }
        }

        private List<SensorsData> pcaAlign(@NonNull List<SensorsData> total) {
            int totalSize = total.size();
            double[] x = new double[totalSize];
            double[] y = new double[totalSize];
            for (int i = 0; i < totalSize; ++i) {
                double[] tmp = total.get(i).getHorAcc().getData();
                x[i] = tmp[0];
                y[i] = tmp[1];
            }
            // The SVD input is the n×2 matrix of mean-centered x and y.
            Matrix data = new Matrix(totalSize, 2);
            double xMean = Utils.getAvgNumber(x);
            double yMean = Utils.getAvgNumber(y);
            LogUtils.debug("SensorChecker", "[getPCAFeature] x mean: " + xMean + " y mean: " + yMean);
            for (int i = 0; i < totalSize; ++i) {
                data.set(i, 0, x[i] - xMean);
                data.set(i, 1, y[i] - yMean);
            }

            // The columns of V are the principal directions, and S holds the singular values on
            // its diagonal.
            SingularValueDecomposition svd = data.svd();
            applyRotation(x, y, svd.getV(), svd.getS());

            double pcaXMean = Utils.getAvgNumber(x);
            double pcaYMean = Utils.getAvgNumber(y);
            LogUtils.debug("SensorChecker", "[getPCAFeature] pca x mean: " + pcaXMean + " pca y mean: " + pcaYMean);
            // Each rotated axis is negated when its mean is negative, so both stored means end up
            // non-negative. For example, a pcaXMean of -0.3 flips every x, giving a mean of 0.3.
            // The results are written back into the SensorsData arrays, so both header and body
            // items change.
            for (int i = 0; i < totalSize; ++i) {
                SensorsData tmp = total.get(i);
                if (pcaXMean < 0) {
                    tmp.getHorAcc().getData()[0] = -x[i];
                } else {
                    tmp.getHorAcc().getData()[0] = x[i];
                }
                if (pcaYMean < 0) {
                    tmp.getHorAcc().getData()[1] = -y[i];
                } else {
                    tmp.getHorAcc().getData()[1] = y[i];
                }
            }

            return total;
        }

        @Override
        public void run() {
            long ts = SystemClock.elapsedRealtime();
            // Both a header and a body are required, because the header supplies context for the
            // rotation.
            if (Utils.isCollectionEmpty((Collection) header) || Utils.isCollectionEmpty((Collection) body)) {
                LogUtils.debug("SensorChecker", "[checkForRiskDriving] data collected is empty");
                return;
            }
            LogUtils.debug("SensorChecker", "[sensorData] prepare for checking. data size: " + body.size() + " header size: " + header.size() + " total size: " + (header.size() + body.size()));
            int headSize = header.size();
            int totalSize = header.size() + body.size();
            // Sets smaller than minDataSize are logged and dropped without notifying anyone.
            if (totalSize >= config.minDataSize) {
                List<SensorsData> total = new ArrayList<>(totalSize);
                total.addAll(header);
                total.addAll(this.body);

                total = pcaAlign(total);

                // Only the body part of the aligned list is tested; the header only shapes the
                // rotation.
                List<SensorsData> data = total.subList(headSize, totalSize);
                double maxAcc = 0.0;
                int counter = 0;
                for (SensorsData item : data) {
                    double resultant = item.getHorAcc().resultant();
                    maxAcc = Math.max(resultant, maxAcc);
                    if (resultant >= config.accThreshold) {
                        ++counter;
                    }
                }

                LogUtils.debug("SensorChecker", "[sensorData] acc counter: " + counter + " max acc: " + maxAcc + " config acc: " + config.accThreshold + " config times: " + config.accCountThreshold);
                // Fewer than accCountThreshold body samples at or above accThreshold ends the
                // check silently.
                if (counter < config.accCountThreshold) {
                    return;
                }

                boolean hasRisk = false;
                // The first filter that returns false stops the loop, and the event is reported
                // through onFiltered. If every filter accepts, notifyRisk receives the whole
                // aligned list, header included.
                for (RiskFilter checker : checkers) {
                    boolean result = checker.accept(data);
                    if (!result) {
                        hasRisk = true;
                        break;
                    }
                }
                LogUtils.debug("SensorChecker", "[checkForRiskDriving] time consuming: " + (SystemClock.elapsedRealtime() - ts));
                if (!hasRisk) {
                    ShakeDetector.this.notifyRisk(null, total);
                } else {
                    LogUtils.debug("SensorChecker", "[checkForRiskDriving] shaking detect!");
                    ShakeDetector.this.onFiltered();
                }
            } else {
                LogUtils.debug("SensorChecker", "Invalid data set");
            }
        }
    }
}
