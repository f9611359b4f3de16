package com.elvera.obdlib.utils.protocol;

/**
 * One field of a frame's data: its name, byte range and how it is read.
 * type 1 a number (the default), 2 a group read bit by bit (bitNames/bitLengths), 3 one hex value, 4 a string,
 * any other a list of itemCount numbers of itemLength bytes each.
 */
public class FieldDef {
    private String name;
    private int type = 1;
    private int start;
    private int end;
    private int length;
    private String bitNames;
    private String bitLengths;
    private int itemLength;
    private int itemCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getBitNames() {
        return bitNames;
    }

    public void setBitNames(String bitNames) {
        this.bitNames = bitNames;
    }

    public String getBitLengths() {
        return bitLengths;
    }

    public void setBitLengths(String bitLengths) {
        this.bitLengths = bitLengths;
    }

    public int getItemLength() {
        return itemLength;
    }

    public void setItemLength(int itemLength) {
        this.itemLength = itemLength;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
