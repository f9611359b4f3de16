/*
 * Carries one set of vehicle data (a timestamp, protocol type, voltage, free-form content, VIN,
 * fault code count and fault codes) and moves it across Parcel boundaries through CREATOR and
 * writeToParcel. Those two must agree on order and kind: one string, two ints, then four strings.
 * A field added to one and not the other shifts every later value.
 */
package com.elvera.obdlib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class CarInfo implements Parcelable {

    private String timeStamp;       // 时间戳
    private int protocolType;       // 协议类型
    private int voltage;            // 电瓶电压
    private String carInfoContent;  // 车辆信息内容
    private String vin;             // 车辆VIN码
    private String errCodeCount;    // 故障码个数
    private String errCode;         // 故障码

    /**
     * Used through CREATOR; reads the fields in exactly the order writeToParcel writes them, and a
     * null string written by writeString comes back as null.
     */
    protected CarInfo(Parcel in) {
        timeStamp = in.readString();
        protocolType = in.readInt();
        voltage = in.readInt();
        carInfoContent = in.readString();
        vin = in.readString();
        errCodeCount = in.readString();
        errCode = in.readString();
    }

    /**
     * The Parcelable machinery looks up this public static field by the name CREATOR; newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public String getCarInfoContent() {
        return carInfoContent;
    }

    public void setCarInfoContent(String carInfoContent) {
        this.carInfoContent = carInfoContent;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getErrCodeCount() {
        return errCodeCount;
    }

    public void setErrCodeCount(String errCodeCount) {
        this.errCodeCount = errCodeCount;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    /**
     * Leaves both ints at 0 and every string null until the setters run.
     */
    public CarInfo() {
    }

    @Override
    public String toString() {
        // The timestamp and the two ints print without quotes; the other strings print quoted, and
        // a null prints as null.
        return "CarInfo{" +
                "timeStamp=" + timeStamp +
                ", protocolType=" + protocolType +
                ", voltage=" + voltage +
                ", carInfoContent='" + carInfoContent + '\'' +
                ", vin='" + vin + '\'' +
                ", errCodeCount='" + errCodeCount + '\'' +
                ", errCode='" + errCode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeStamp);
        dest.writeInt(protocolType);
        dest.writeInt(voltage);
        dest.writeString(carInfoContent);
        dest.writeString(vin);
        dest.writeString(errCodeCount);
        dest.writeString(errCode);
    }
}
