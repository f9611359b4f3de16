/*
 * Stand-in for the driving-safety SDK's sensor vector (com.didichuxing.tracklib.model.SensorData): the
 * values of one sensor at a time.
 */
package com.didichuxing.tracklib.model;

public class SensorData implements Timestamped {
    private double[] data = new double[3];
    private long timeStamp;

    public SensorData() {
        this.timeStamp = System.currentTimeMillis();
    }

    public SensorData(double[] data) {
        this(data, System.currentTimeMillis());
    }

    public SensorData(double[] data, long timeStamp) {
        this.data = data != null ? data.clone() : new double[3];
        this.timeStamp = timeStamp;
    }

    public double[] getData() {
        return data;
    }

    public void setData(double[] data) {
        this.data = data;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }
}
