/*
 * Plain key/value pair of strings with public fields and no behaviour.
 */
package com.didi.galrotra.common.h5.model;

public class H5Param {

    public String key;
    public String value;
}
