/*
 * Extends McKb with free text, a location, topics and cars, and gives null-safe access to the
 * first car and the first topic.
 */
package com.didi.theonebts.minecraft.common.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** 感性知识库 */
public class McSensibleKb extends McKb {

    @SerializedName("locate_lat")
    public double localLatitude;

    @SerializedName("locate_lng")
    public double localLongitude;

    @SerializedName("poj")
    public String localName;

    @SerializedName("content")
    public String content;

    @SerializedName("topics")
    public ArrayList<McTopic> topics;

    @SerializedName("cars")
    public ArrayList<McCarSeriesInfo> car;

    public McSensibleKb() {
        // Keeps a reference to the hotpatch class; never executes.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Both first-item getters return null for a null or empty list.
     */
    public McCarSeriesInfo getFirstCar() {
        return null != car && car.size() > 0 ? car.get(0) : null;
    }

    public McTopic getFirstTopic() {
        return null != topics && topics.size() > 0 ? topics.get(0) : null;
    }

    /**
     * Builds a new McLocation on each call from the three location fields, so changes to the
     * result are not written back. isInvalid on it reports a missing name or non-positive
     * coordinates.
     */
    public McLocation getLocation() {
        return new McLocation(localLatitude, localLongitude, localName);
    }
}
