/*
 * Builds a command frame whose body carries a type code, a subcode and an 80-bit on/off mask. The
 * mask is split into low 32, middle 32 and high 16 bits. Callers set the codes, then call
 * applyBitParams with BitParam entries that switch single positions on or off. That call turns the
 * positions into the three numeric fields, which getBody encodes for CommandFrame.toBytes. All
 * five fields also go through a Parcel after the parent's command values.
 */
package com.elvera.obdlib.bean;

import android.os.Parcel;

import com.didi.hotpatch.Hack;
import com.elvera.obdlib.utils.ObdUtils;

import java.util.List;

public class BitMaskCommand extends CommandFrame {
    private int typeCode;
    private int subCode;
    /**
     * Only applyBitParams fills the three mask fields; the low and middle fields each hold a
     * 32-bit value and the high field a 16-bit value, kept in longs.
     */
    private long bitsLow;
    private long bitsMid;
    private long bitsHigh;

    public BitMaskCommand(int command) {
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
        // The body is always 12 bytes (1 + 1 + 4 + 4 + 2), so with no payload the frame's length
        // field becomes 20.
        return ObdUtils.toLittleEndianHex(typeCode, 1)  //数据类型
                + ObdUtils.toLittleEndianHex(subCode, 1) //命令子类型
                + ObdUtils.toLittleEndianHex(bitsLow, 4) //低32
                + ObdUtils.toLittleEndianHex(bitsMid, 4) //中32
                + ObdUtils.toLittleEndianHex(bitsHigh, 2);//高16
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields are written first, and the Parcel constructor reads in the same order, so
        // the two must change together.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.typeCode);
        dest.writeInt(this.subCode);
        dest.writeLong(this.bitsLow);
        dest.writeLong(this.bitsMid);
        dest.writeLong(this.bitsHigh);
    }

    private BitMaskCommand(Parcel in) {
        super(in);
        this.typeCode = in.readInt();
        this.subCode = in.readInt();
        this.bitsLow = in.readLong();
        this.bitsMid = in.readLong();
        this.bitsHigh = in.readLong();
    }

    public static final Creator<BitMaskCommand> CREATOR = new Creator<BitMaskCommand>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public BitMaskCommand createFromParcel(Parcel source) {
            return new BitMaskCommand(source);
        }

        @Override
        public BitMaskCommand[] newArray(int size) {
            return new BitMaskCommand[size];
        }
    };

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    private void setBitsLow(long bitsLow) {
        this.bitsLow = bitsLow;
    }

    private void setBitsMid(long bitsMid) {
        this.bitsMid = bitsMid;
    }

    private void setBitsHigh(long bitsHigh) {
        this.bitsHigh = bitsHigh;
    }

    /**
     * Yields 32 zeros joined by commas; dropping the trailing comma makes split return exactly 32
     * entries.
     */
    private String defaultBits32() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append("0,");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    private String defaultBits16() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append("0,");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    // bits are given lowest first, so they are reversed before parsing as binary
    private long parseBits(String[] bitsArr) {
        StringBuilder sb = new StringBuilder();
        for (int i = (bitsArr.length - 1); i >= 0; i--) {
            sb.append(bitsArr[i]);
        }
        // At most 32 binary digits are parsed, so the value fits in a long and stays non-negative.
        return Long.valueOf(sb.toString(), 2);
    }

    /**
     * Bits missing from the list stay 0, the last entry wins when several share an index, and
     * indexes outside 0–79 are ignored. A null list throws NullPointerException. Example: index 0
     * enabled and index 33 enabled give bitsLow = 1 and bitsMid = 2, since 33 maps to mid32[1].
     */
    public void applyBitParams(List<BitParam> bitParamList) {

        String[] low32 = defaultBits32().split(",");
        String[] mid32 = defaultBits32().split(",");
        String[] high16 = defaultBits16().split(",");

        for (int i = 0; i < low32.length; i++) {
            for (BitParam bitParam : bitParamList) {
                if (bitParam.getBitIndex() == i) {
                    if (!bitParam.isEnabled()) {
                        low32[i] = "0";
                    } else {
                        low32[i] = "1";
                    }
                }
            }
        }

        // Loops over absolute indexes 32–63 and subtracts 32 to reach the array slot; the next
        // loop does the same for 64–79.
        for (int i = 32; i < mid32.length + 32; i++) {
            for (BitParam bitParam : bitParamList) {
                if (bitParam.getBitIndex() == i) {
                    if (!bitParam.isEnabled()) {
                        mid32[i - 32] = "0";
                    } else {
                        mid32[i - 32] = "1";
                    }
                }
            }
        }

        for (int i = 64; i < high16.length + 64; i++) {
            for (BitParam bitParam : bitParamList) {
                if (bitParam.getBitIndex() == i) {
                    if (!bitParam.isEnabled()) {
                        high16[i - 64] = "0";
                    } else {
                        high16[i - 64] = "1";
                    }
                }
            }
        }

        long L_low32 = parseBits(low32);
        long L_mid32 = parseBits(mid32);
        long L_high16 = parseBits(high16);

        setBitsLow(L_low32);
        setBitsMid(L_mid32);
        setBitsHigh(L_high16);
    }
}
