/*
 * Carries one mask position and whether it is on; BitMaskCommand.applyBitParams reads these
 * entries, and they can also pass through a Parcel.
 */
package com.elvera.obdlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.didi.hotpatch.Hack;

public class BitParam implements Parcelable {
    /**
     * Absolute position 0–79 in the 80-bit mask; applyBitParams skips other values.
     */
    private int bitIndex;
    private boolean enabled;

    public int getBitIndex() {
        return bitIndex;
    }

    public void setBitIndex(int bitIndex) {
        this.bitIndex = bitIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bitIndex);
        // The flag goes out as byte 1 or 0 and comes back as true for any nonzero byte;
        // writeToParcel and the Parcel constructor must keep the index-then-flag order.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    public BitParam() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private BitParam(Parcel in) {
        this.bitIndex = in.readInt();
        this.enabled = in.readByte() != 0;
    }

    public static final Creator<BitParam> CREATOR = new Creator<BitParam>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public BitParam createFromParcel(Parcel source) {
            return new BitParam(source);
        }

        @Override
        public BitParam[] newArray(int size) {
            return new BitParam[size];
        }
    };
}
