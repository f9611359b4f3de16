/*
 * Serializable record of one city: numeric id, display name, pinyin name, group and tags strings,
 * and float coordinates, kept in public fields with no checks on their values.
 */
package com.didi.sdk.fusionbridge.entity;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class CityInfo implements Serializable{
    public int cityId;
    public String name;
    public String cityNamePinyin;
    public String group;
    public float lat;
    public float lng;
    public String tags;

    public CityInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
