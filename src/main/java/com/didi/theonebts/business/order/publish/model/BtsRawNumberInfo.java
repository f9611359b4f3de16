/*
 * Serializable record of one count entry: a type, a number, and a pregnancy value read as an int
 * from the JSON "is_pregnant" field.
 */
package com.didi.theonebts.business.order.publish.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BtsRawNumberInfo implements Serializable {

    public int type;

    public int num;

    @SerializedName("is_pregnant")
    public int pregnant;

    public BtsRawNumberInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

}
