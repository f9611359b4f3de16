/*
 * Parcelable value holder for one OBD message: a command code, a text, a checksum, a sequence
 * number and a firmware byte array. writeToParcel and the Parcel constructor move the five fields
 * in the same order. Android uses CREATOR to rebuild instances from a Parcel.
 */
package com.elvera.obdlib.utils.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ObdMessage implements Parcelable {

    /**
     * cmd : int
     * crc : int 校验和
     * seqNo : int
     * fwData : []
     */

    private Integer cmd;
    private String msg;
    private Integer crc;
    private Integer seqNo;
    private byte[] fwData;

    public ObdMessage() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later field. readValue is used so that a null Integer survives the round trip.
     */
    protected ObdMessage(Parcel in) {
        cmd = (Integer) in.readValue(Integer.class.getClassLoader());
        msg = in.readString();
        crc = (Integer) in.readValue(Integer.class.getClassLoader());
        seqNo = (Integer) in.readValue(Integer.class.getClassLoader());
        fwData = in.createByteArray();
    }

    public static final Creator<ObdMessage> CREATOR = new Creator<ObdMessage>() {
        @Override
        public ObdMessage createFromParcel(Parcel in) {
            return new ObdMessage(in);
        }

        @Override
        public ObdMessage[] newArray(int size) {
            return new ObdMessage[size];
        }
    };

    public Integer getCmd() {
        return cmd;
    }

    public void setCmd(Integer cmd) {
        this.cmd = cmd;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCrc(Integer crc) {
        this.crc = crc;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    @Override
    public String toString() {
        return "Message{" +
                "cmd=" + cmd +
                ", msg='" + msg + '\'' +
                ", crc=" + crc +
                ", seqNo=" + seqNo +
                ", fwData=" + Arrays.toString(fwData) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null cmd, crc or seqNo representable. writeByteArray(null) writes a
        // length of -1, which createByteArray turns back into null.
        dest.writeValue(cmd);
        dest.writeString(msg);
        dest.writeValue(crc);
        dest.writeValue(seqNo);
        dest.writeByteArray(fwData);
    }
}
