/*
 * A mutable pair of start and end texts, set by the constructor or directly through the public
 * fields.
 */
package com.didi.carmate.publish.widget.pubarea.model;

/**
 * 起终点项的值
 */
public class AddrValue {

    public String start;

    public String end;

    public AddrValue(String start, String end) {
        this.start = start;
        this.end = end;
    }
}
