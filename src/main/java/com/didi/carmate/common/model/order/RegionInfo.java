/*
 * Holds region data: an id code, a name, a status, a type, an enabled flag and a country code that
 * starts as "CN", plus three int constants for the values 1 to 3.
 */
package com.didi.carmate.common.model.order;

import com.didi.hotpatch.Hack;

public class RegionInfo {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;


    public String code;//地区id
    public int status;
    public String name;//地区名称
    public int type;
    public boolean enabled;//是否开通
    public String countryCode = "CN";

    public RegionInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
