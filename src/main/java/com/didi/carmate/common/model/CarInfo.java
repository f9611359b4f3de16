/*
 * Model for a car's icon, color, number and description, with a check for whether it has anything
 * to show.
 */
package com.didi.carmate.common.model;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;

public class CarInfo implements BaseModel2 {

    public String icon;
    public String color;
    public String number = "";
    public String desc;

    public CarInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Only icon and desc count, so a car with color or number set but both of these null or empty
     * still reports empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(icon) && TextUtils.isEmpty(desc);
    }
}
