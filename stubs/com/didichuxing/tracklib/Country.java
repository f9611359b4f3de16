/*
 * Stand-in for the driving-safety SDK's country setting (com.didichuxing.tracklib.Country): its code is
 * the ISO country code.
 */
package com.didichuxing.tracklib;

public enum Country {
    CHINA("CN");

    private final String code;

    Country(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
