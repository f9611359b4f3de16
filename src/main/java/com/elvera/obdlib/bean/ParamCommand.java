/*
 * Command frame for one integer work parameter. This class adds only the value: getBody() gives it
 * as 4 bytes of little-endian hex, and it travels in the parcel after the parent's fields.
 */
package com.elvera.obdlib.bean;

import android.os.Parcel;

import com.elvera.obdlib.utils.ObdUtils;

/**
 * Frame that sets one work parameter: the body is the value, 4 bytes little-endian.
 */
public class ParamCommand extends CommandFrame {
    private int value;

    public ParamCommand(int command, int value) {
        super(command);
        this.value = value;
    }

    @Override
    protected String getBody() {
        // Little-endian puts the low byte first: value 258 (0x102) gives the bytes 02 01 00 00 in
        // that order.
        return ObdUtils.toLittleEndianHex(value, 4);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields, and the Parcel constructor reads it after super(in),
        // so both sides must keep this order.
        dest.writeInt(this.value);
    }

    private ParamCommand(Parcel in) {
        super(in);
        this.value = in.readInt();
    }

    public static final Creator<ParamCommand> CREATOR = new Creator<ParamCommand>() {
        @Override
        public ParamCommand createFromParcel(Parcel source) {
            return new ParamCommand(source);
        }

        @Override
        public ParamCommand[] newArray(int size) {
            return new ParamCommand[size];
        }
    };
}
