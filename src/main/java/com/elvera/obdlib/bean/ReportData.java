/*
 * Holds one telemetry report: an optional numeric id and 24 readings, each kept as a String,
 * covering speed, engine, temperature, fuel, mileage, steering and brake values plus a timestamp
 * and message type. Objects are built empty and filled by setters, or built in one step by the
 * 25-argument constructor, and they cross component boundaries as a Parcelable. The Parcel
 * constructor and writeToParcel share one layout: the id marker and value, followed by the strings
 * in declaration order. Both must change in step. No conversion or range check happens here;
 * parsing the strings is left to whoever reads them.
 */
package com.elvera.obdlib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ReportData implements Parcelable {

    /**
     * The id is a boxed Long and may be null in memory. writeToParcel writes a presence byte
     * before it, so a null id survives parceling.
     */
    @Keep
    private Long id;
    @Keep private String timeStamp;
    @Keep private String msgType;
    /**
     * Even numeric readings such as speed, temperatures and mileage are Strings, so their units
     * and format are whatever the producer put in; comparing or summing them needs parsing first.
     */
    @Keep private String speed;
    @Keep private String batteryVoltage;
    @Keep private String engineSpeed;
    @Keep private String coolantTemp;
    @Keep private String inAirTemp;
    @Keep private String inFlow;
    @Keep private String inPressure;
    @Keep private String throttlePosition;
    @Keep private String cylinderIgnitionAdvanceAngle;
    @Keep private String engineLoadValue;
    @Keep private String oilTemp;
    @Keep private String engineRunTime;
    @Keep private String engineFuelRate;
    @Keep private String oilPressure;
    @Keep private String instantaneousFuelCons;
    @Keep private String engineStartToNowFuelCons;
    @Keep private String remainingOil;
    @Keep private String totalMileage;
    @Keep private String thisMileage;
    @Keep private String steeringAngle;
    @Keep private String brakePosition;
    @Keep private String brakeStrength;

    /**
     * Leaves id and all 24 strings null; a report parceled in this state writes a 0 presence byte
     * and 24 null strings, and it reads back the same.
     */
    public ReportData() {
    }

    /**
     * Arguments follow declaration order: id, then the strings from timeStamp to brakeStrength.
     * Because 24 of them are String, two swapped arguments still compile and land in the wrong
     * fields, so callers must match this order by position.
     */
    public ReportData(Long id, String timeStamp, String msgType, String speed, String batteryVoltage, String engineSpeed, String coolantTemp, String inAirTemp, String inFlow, String inPressure, String throttlePosition, String cylinderIgnitionAdvanceAngle, String engineLoadValue, String oilTemp, String engineRunTime, String engineFuelRate, String oilPressure, String instantaneousFuelCons, String engineStartToNowFuelCons, String remainingOil, String totalMileage, String thisMileage, String steeringAngle, String brakePosition, String brakeStrength) {
        this.id = id;
        this.timeStamp = timeStamp;
        this.msgType = msgType;
        this.speed = speed;
        this.batteryVoltage = batteryVoltage;
        this.engineSpeed = engineSpeed;
        this.coolantTemp = coolantTemp;
        this.inAirTemp = inAirTemp;
        this.inFlow = inFlow;
        this.inPressure = inPressure;
        this.throttlePosition = throttlePosition;
        this.cylinderIgnitionAdvanceAngle = cylinderIgnitionAdvanceAngle;
        this.engineLoadValue = engineLoadValue;
        this.oilTemp = oilTemp;
        this.engineRunTime = engineRunTime;
        this.engineFuelRate = engineFuelRate;
        this.oilPressure = oilPressure;
        this.instantaneousFuelCons = instantaneousFuelCons;
        this.engineStartToNowFuelCons = engineStartToNowFuelCons;
        this.remainingOil = remainingOil;
        this.totalMileage = totalMileage;
        this.thisMileage = thisMileage;
        this.steeringAngle = steeringAngle;
        this.brakePosition = brakePosition;
        this.brakeStrength = brakeStrength;
    }

    /**
     * Reads the values in the order writeToParcel writes them: a presence byte and, if set, id as
     * a long, then the 24 strings. A null id is read back as null.
     */
    private ReportData(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        // The strings follow in the same order as the field declarations and as writeToParcel;
        // reading one too few or too many would shift every later field by one slot.
        timeStamp = in.readString();
        msgType = in.readString();
        speed = in.readString();
        batteryVoltage = in.readString();
        engineSpeed = in.readString();
        coolantTemp = in.readString();
        inAirTemp = in.readString();
        inFlow = in.readString();
        inPressure = in.readString();
        throttlePosition = in.readString();
        cylinderIgnitionAdvanceAngle = in.readString();
        engineLoadValue = in.readString();
        oilTemp = in.readString();
        engineRunTime = in.readString();
        engineFuelRate = in.readString();
        oilPressure = in.readString();
        instantaneousFuelCons = in.readString();
        engineStartToNowFuelCons = in.readString();
        remainingOil = in.readString();
        totalMileage = in.readString();
        thisMileage = in.readString();
        steeringAngle = in.readString();
        brakePosition = in.readString();
        brakeStrength = in.readString();
    }

    /**
     * The accessors below store and return values unchanged, with no trimming, parsing or null
     * check, so an empty string and null stay distinct.
     */
    public String getBrakeStrength() {
        return brakeStrength;
    }

    public void setBrakeStrength(String brakeStrength) {
        this.brakeStrength = brakeStrength;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * msgType is stored as text and never examined in this class; reports of every msgType share
     * the same 24 fields here.
     */
    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getEngineSpeed() {
        return engineSpeed;
    }

    public void setEngineSpeed(String engineSpeed) {
        this.engineSpeed = engineSpeed;
    }

    public String getCoolantTemp() {
        return coolantTemp;
    }

    public void setCoolantTemp(String coolantTemp) {
        this.coolantTemp = coolantTemp;
    }

    public String getInAirTemp() {
        return inAirTemp;
    }

    public void setInAirTemp(String inAirTemp) {
        this.inAirTemp = inAirTemp;
    }

    public String getInFlow() {
        return inFlow;
    }

    public void setInFlow(String inFlow) {
        this.inFlow = inFlow;
    }

    public String getInPressure() {
        return inPressure;
    }

    public void setInPressure(String inPressure) {
        this.inPressure = inPressure;
    }

    public String getThrottlePosition() {
        return throttlePosition;
    }

    public void setThrottlePosition(String throttlePosition) {
        this.throttlePosition = throttlePosition;
    }

    public String getCylinderIgnitionAdvanceAngle() {
        return cylinderIgnitionAdvanceAngle;
    }

    public void setCylinderIgnitionAdvanceAngle(String cylinderIgnitionAdvanceAngle) {
        this.cylinderIgnitionAdvanceAngle = cylinderIgnitionAdvanceAngle;
    }

    public String getEngineLoadValue() {
        return engineLoadValue;
    }

    public void setEngineLoadValue(String engineLoadValue) {
        this.engineLoadValue = engineLoadValue;
    }

    public String getOilTemp() {
        return oilTemp;
    }

    public void setOilTemp(String oilTemp) {
        this.oilTemp = oilTemp;
    }

    public String getEngineRunTime() {
        return engineRunTime;
    }

    public void setEngineRunTime(String engineRunTime) {
        this.engineRunTime = engineRunTime;
    }

    public String getEngineFuelRate() {
        return engineFuelRate;
    }

    public void setEngineFuelRate(String engineFuelRate) {
        this.engineFuelRate = engineFuelRate;
    }

    public String getOilPressure() {
        return oilPressure;
    }

    public void setOilPressure(String oilPressure) {
        this.oilPressure = oilPressure;
    }

    public String getInstantaneousFuelCons() {
        return instantaneousFuelCons;
    }

    public void setInstantaneousFuelCons(String instantaneousFuelCons) {
        this.instantaneousFuelCons = instantaneousFuelCons;
    }

    public String getEngineStartToNowFuelCons() {
        return engineStartToNowFuelCons;
    }

    public void setEngineStartToNowFuelCons(String engineStartToNowFuelCons) {
        this.engineStartToNowFuelCons = engineStartToNowFuelCons;
    }

    public String getRemainingOil() {
        return remainingOil;
    }

    public void setRemainingOil(String remainingOil) {
        this.remainingOil = remainingOil;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getThisMileage() {
        return thisMileage;
    }

    public void setThisMileage(String thisMileage) {
        this.thisMileage = thisMileage;
    }

    public String getSteeringAngle() {
        return steeringAngle;
    }

    public void setSteeringAngle(String steeringAngle) {
        this.steeringAngle = steeringAngle;
    }

    public String getBrakePosition() {
        return brakePosition;
    }

    public void setBrakePosition(String brakePosition) {
        this.brakePosition = brakePosition;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    /**
     * May return null when no id was set; unboxing the result into a long in that case throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    /**
     * Null is allowed and survives parceling through the presence byte in writeToParcel.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // 0 because nothing here holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte precedes id so a null id is not unboxed. These lines and the read in
        // the Parcel constructor must change together.
        dest.writeByte(id == null ? (byte) 0 : (byte) 1);
        if (id != null) dest.writeLong(id);
        // Twenty-four strings follow in declaration order. A new field needs a writeString here
        // and a readString in the Parcel constructor at the same position; writeString accepts
        // null, so unset readings pass through as null.
        dest.writeString(timeStamp);
        dest.writeString(msgType);
        dest.writeString(speed);
        dest.writeString(batteryVoltage);
        dest.writeString(engineSpeed);
        dest.writeString(coolantTemp);
        dest.writeString(inAirTemp);
        dest.writeString(inFlow);
        dest.writeString(inPressure);
        dest.writeString(throttlePosition);
        dest.writeString(cylinderIgnitionAdvanceAngle);
        dest.writeString(engineLoadValue);
        dest.writeString(oilTemp);
        dest.writeString(engineRunTime);
        dest.writeString(engineFuelRate);
        dest.writeString(oilPressure);
        dest.writeString(instantaneousFuelCons);
        dest.writeString(engineStartToNowFuelCons);
        dest.writeString(remainingOil);
        dest.writeString(totalMileage);
        dest.writeString(thisMileage);
        dest.writeString(steeringAngle);
        dest.writeString(brakePosition);
        // brakeStrength is last in the layout, matching its read at the end of the Parcel
        // constructor; appending a new field after it leaves every earlier position unchanged.
        dest.writeString(brakeStrength);
    }

    /**
     * Found by the Parcelable machinery through the public static name CREATOR; createFromParcel
     * hands the Parcel to the private constructor, which is the only path that builds a ReportData
     * from a Parcel.
     */
    public static final Creator<ReportData> CREATOR = new Creator<ReportData>() {
        @Override
        public ReportData createFromParcel(Parcel in) {
            return new ReportData(in);
        }

        @Override
        public ReportData[] newArray(int size) {
            // Returns an array of the given length with every slot null, for the framework to
            // fill.
            return new ReportData[size];
        }
    };
}
