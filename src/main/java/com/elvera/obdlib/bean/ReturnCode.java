/*
 * Holds the single integer result of a device reply. FileSender builds it from the reply's JSON
 * text with Gson and treats 0 as success; it parcels as one int.
 */
package com.elvera.obdlib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ReturnCode implements Parcelable {

    /**
     * Stays 0 when the JSON has no returnCode key, since Gson leaves an absent int at its default.
     */
    @Keep private int returnCode;

    private ReturnCode(Parcel in) {
        returnCode = in.readInt();
    }

    public static final Creator<ReturnCode> CREATOR = new Creator<ReturnCode>() {
        @Override
        public ReturnCode createFromParcel(Parcel in) {
            return new ReturnCode(in);
        }

        @Override
        public ReturnCode[] newArray(int size) {
            return new ReturnCode[size];
        }
    };

    /**
     * The no-arg constructor lets Gson create an instance before filling the field.
     */
    public ReturnCode() {
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public String toString() {
        return "ReturnCode{" +
                "returnCode=" + returnCode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(returnCode);
    }
}
