/*
 * Holds a server reply parsed by Gson: an errno/errmsg pair and three lists of Address entries.
 * Each field is bound to its JSON key through @SerializedName, and toString prints everything for
 * logging.
 */
package com.didi.sdk.keyreport.unity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReverseResult {

    @SerializedName("errno")
    public int            errno    = 0;

    @SerializedName("errmsg")
    public String         errmsg;

    /**
     * Each list stays null when its key is absent from the reply, and toString then prints null
     * for it.
     */
    @SerializedName("result")
    public ArrayList<Address> result;

    @SerializedName("subpoilist")
    public ArrayList<Address> subPoiList;

    @SerializedName("crosslist")
    public ArrayList<Address> crossList;

    public ReverseResult() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only leaves a reference to
        // Hack in the constructor.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        return "ReverseResult{" +
                "errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", result=" + result +
                ", subPoiList=" + subPoiList +
                ", crossList=" + crossList +
                '}';
    }


    /**
     * One entry of a list: a display name, an address line, coordinates and an id.
     */
    public static class Address {

        @SerializedName("displayname")
        public String displayName;

        @SerializedName("address")
        public String address;

        /**
         * Double.MIN_VALUE is the smallest positive double, not a negative marker, so a missing
         * lng key leaves a value just above zero.
         */
        @SerializedName("lng")
        public double longitude = Double.MIN_VALUE;

        @SerializedName("lat")
        public double latitude = Double.MIN_VALUE;

        /**
         * Defaults to the empty string, not null, when the reply has no uid key.
         */
        @SerializedName("uid")
        public String uid = "";

        public Address() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public String toString() {
            return "Address{" +
                    "displayName='" + displayName + '\'' +
                    ", address='" + address + '\'' +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", uid=" + uid +
                    '}';
        }
    }
}
