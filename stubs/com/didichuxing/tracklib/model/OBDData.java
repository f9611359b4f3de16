/*
 * Stand-in for the driving-safety SDK's OBD sample (com.didichuxing.tracklib.model.OBDData): speed (km/h)
 * and steering angle (degrees) at a time, read with Gson from {"timeStamp":..,"speed":..,"steeringAngle":..}.
 */
package com.didichuxing.tracklib.model;

public class OBDData implements Timestamped {
    private long timeStamp;
    private float speed;
    private float steeringAngle;

    public OBDData() {
    }

    public OBDData(long timeStamp, float speed, float steeringAngle) {
        this.timeStamp = timeStamp;
        this.speed = speed;
        this.steeringAngle = steeringAngle;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public float getSpeed() {
        return speed;
    }

    public float getMSSpeed() {
        return speed / 3.6f;
    }

    public float getSteeringAngle() {
        return steeringAngle;
    }
}
