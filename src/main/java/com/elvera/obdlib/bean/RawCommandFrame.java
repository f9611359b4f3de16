/*
 * Command frame that carries caller-supplied raw bytes instead of a hex body. CommandFrame.toBytes
 * appends those bytes after the subcommand and counts them in the length field.
 */
package com.elvera.obdlib.bean;

import android.os.Parcel;

import com.didi.hotpatch.Hack;

public class RawCommandFrame extends CommandFrame {
    private byte[] payload;

    public RawCommandFrame(int command) {
        super(command);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected byte[] getPayload() {
        return payload;
    }

    /**
     * The array is stored by reference, so changing it afterwards changes any frame built later.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Parent fields come first and the byte array last, matching the Parcel constructor's read
        // order.
        dest.writeByteArray(this.payload);
    }

    private RawCommandFrame(Parcel in) {
        super(in);
        this.payload = in.createByteArray();
    }

    public static final Creator<RawCommandFrame> CREATOR = new Creator<RawCommandFrame>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public RawCommandFrame createFromParcel(Parcel source) {
            return new RawCommandFrame(source);
        }

        @Override
        public RawCommandFrame[] newArray(int size) {
            return new RawCommandFrame[size];
        }
    };
}
