/*
 * Parcelable order model used by the safety feature, carrying an id, a setup time, to-longitude
 * and to-latitude and a take flag. Identity rests on orderId alone, so equals and hashCode agree.
 * Two instances that differ only in their other fields count as the same order in sets and maps.
 */
package com.didi.carmate.detail.func.safety.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

public class BtsCheckOrder implements Parcelable, BaseModel2 {

    public String orderId;
    public String setupTime;
    public double toLng;
    public double toLat;
    public boolean isTake;


    @Override
    public boolean equals(Object obj) {
        // When both orderIds are null, TextUtils.equals treats them as equal.
        if (obj != null && obj instanceof BtsCheckOrder) {
            return TextUtils.equals(this.orderId, ((BtsCheckOrder) obj).orderId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return orderId == null ? 0 : orderId.hashCode();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly. The boolean is written as 1
     * or 0.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(orderId);
        out.writeString(setupTime);
        out.writeDouble(toLng);
        out.writeDouble(toLat);
        out.writeInt(isTake ? 1 : 0);
    }

    public static final Creator<BtsCheckOrder> CREATOR = new Creator<BtsCheckOrder>() {
        public BtsCheckOrder createFromParcel(Parcel in) {
            return new BtsCheckOrder(in);
        }

        public BtsCheckOrder[] newArray(int size) {
            return new BtsCheckOrder[size];
        }
    };

    protected BtsCheckOrder(Parcel in) {
        orderId = in.readString();
        setupTime = in.readString();
        toLng = in.readDouble();
        toLat = in.readDouble();
        // Only 1 reads back as true, matching the 1/0 written in writeToParcel.
        isTake = in.readInt() == 1;
    }

    public BtsCheckOrder() {
    }

    @Override
    public String toString() {
        return ReusableStringBuilder.getInstance().append("o->").append(orderId).toString();
    }
}
