/*
 * Holds one BtsGeoCamera record with name, address, type, icon type and a list of inTypes. No
 * field is annotated, so all are matched by name.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;

import java.util.List;

public class BtsGeoCamera implements BaseModel2 {
    public String name;
    public String address;
    public String type;
    public String iconType;
    public List<String> inTypes;
}
