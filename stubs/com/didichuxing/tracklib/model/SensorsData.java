/*
 * Stand-in for the driving-safety SDK's sensor sample (com.didichuxing.tracklib.model.SensorsData): linear
 * acceleration, gravity, magnetic field and the acceleration in the earth frame, at one time.
 */
package com.didichuxing.tracklib.model;

public class SensorsData implements Timestamped {
    private final long timeStamp;
    private final SensorData linAcc;
    private final SensorData grav;
    private final SensorData magn;
    private final SensorData absAcc;

    public SensorsData() {
        this(System.currentTimeMillis());
    }

    public SensorsData(long timeStamp) {
        this.timeStamp = timeStamp;
        this.linAcc = new SensorData(null, timeStamp);
        this.grav = new SensorData(null, timeStamp);
        this.magn = new SensorData(null, timeStamp);
        this.absAcc = new SensorData(null, timeStamp);
    }

    public SensorsData(SensorsData other) {
        this.timeStamp = other.timeStamp;
        this.linAcc = new SensorData(other.linAcc.getData(), timeStamp);
        this.grav = new SensorData(other.grav.getData(), timeStamp);
        this.magn = new SensorData(other.magn.getData(), timeStamp);
        this.absAcc = new SensorData(other.absAcc.getData(), timeStamp);
    }

    public SensorData getLinAcc() {
        return linAcc;
    }

    public SensorData getGrav() {
        return grav;
    }

    public SensorData getMagn() {
        return magn;
    }

    public SensorData getAbsAcc() {
        return absAcc;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }
}
