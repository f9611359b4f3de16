/*
 * Mutable name/value pair for one device setting that can be passed as a Parcelable. Both parts
 * are strings, and either one may be null.
 */
package com.elvera.obdlib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 一项设备工作参数：名称和取值
 */
@Keep
public class WorkParams implements Parcelable {
    @Keep private String name;
    @Keep private String value;

    /**
     * The no-arg constructor leaves both fields null until the setters run.
     */
    public WorkParams() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "WorkParams{name='" + name + "', value='" + value + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name then value, and the Parcel constructor reads them in the same order, so
        // changing the order on one side only would swap the two fields.
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    protected WorkParams(Parcel in) {
        // writeString and readString carry null through, so a null name or value stays null after
        // unparcelling.
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Creator<WorkParams> CREATOR = new Creator<WorkParams>() {
        @Override
        public WorkParams createFromParcel(Parcel source) {
            return new WorkParams(source);
        }

        @Override
        public WorkParams[] newArray(int size) {
            // Returns an array of size nulls for the Parcelable framework to fill.
            return new WorkParams[size];
        }
    };
}
