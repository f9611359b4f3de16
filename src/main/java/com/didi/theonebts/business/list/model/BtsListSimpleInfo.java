/*
 * Public label, value and count triple with no behaviour.
 */
package com.didi.theonebts.business.list.model;

public class BtsListSimpleInfo {
    public String label;
    public String value;
    public int count;
}
