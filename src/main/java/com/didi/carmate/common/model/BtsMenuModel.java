/*
 * Gson model for a menu whose item list is read from the "items" key or, failing that,
 * "init_data". Each item takes its type from "type" or "id" and its text from "msg" or "title".
 * items may be null when neither key is present, and type defaults to 0.
 */
package com.didi.carmate.common.model;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsMenuModel implements BaseModel2 {

    @Nullable
    @SerializedName(alternate = "init_data", value = "items")
    public List<Item> items;

    public BtsMenuModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static class Item implements BaseModel2 {

        @SerializedName(alternate = "id", value = "type")
        public int type = 0;

        @SerializedName(alternate = "title", value = "msg")
        public String msg;

        /**
         * These fields have no SerializedName, so Gson maps them to JSON keys with the same names.
         */
        public boolean isBlack;
        public String action;
        public String icon;
        public String url;

        public Item() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
