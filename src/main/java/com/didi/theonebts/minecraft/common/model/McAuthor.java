/*
 * Holds a post author's profile as Gson maps it from the annotated JSON keys, and treats the first
 * element of the relations list as the author's current relation. getFirstRelation reads that
 * element, and updateFirstRelation overwrites it in place.
 */
package com.didi.theonebts.minecraft.common.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class McAuthor implements Serializable {
    @SerializedName("uid")
    public String uid;

    @SerializedName("head_url")
    public String photo;

    @SerializedName("car_age")
    public String carAge;

    @SerializedName("driver_age")
    public String driverAge;

    @SerializedName("gender")
    public int gender;

    @SerializedName("nick")
    public String nickName;

    @SerializedName("relation")
    public ArrayList<McRelation> relations;

    // 兴趣车系

    @SerializedName("model_id")
    public String modelId;

    @SerializedName("series_id")
    public String seriesId;

    @SerializedName("series_name")
    public String seriesName;

    @SerializedName("car_infos")
    public ArrayList<String> carsInfo;

    public McAuthor() {
        // Keeps a reference to the hotpatch class; never executes.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    /**
     * Returns null when the list is null or empty, so callers must check the result before use.
     */
    public McRelation getFirstRelation() {
        if (null != relations && relations.size() > 0) {
            return relations.get(0);
        }
        
        return null;
    }
    
    /**
     * Copies id, name and type into the existing first element instead of replacing it, so any
     * code already holding that McRelation sees the new values. It does nothing when the list is
     * null or empty or model is null, and never adds an entry.
     */
    public void updateFirstRelation(McRelation model) {
        if (null != relations && relations.size() > 0  && null != model) {
            McRelation original = relations.get(0);
            original.id = model.id;
            original.name = model.name;
            original.type = model.type;
        }
    }

    public String getPhoto() {
        return photo;
    }
}
