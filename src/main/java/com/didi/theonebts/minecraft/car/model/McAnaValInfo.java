/*
 * Gson model of satisfaction feedback, holding satisfied and unsatisfied counts plus one item list
 * for each. It is built with view type 1, which matches McCarAnalyBase.VIEW_TYPE_CAR_VAL.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class McAnaValInfo extends McAdapterObject {
    @SerializedName("satisfy_cnt")
    public int satisfyCount;
    @SerializedName("unsatisfy_cnt")
    public int unsatisfyCount;
    /**
     * Both lists start empty, so a response that omits the key gives an empty list rather than
     * null.
     */
    @SerializedName("satisfy")
    public ArrayList<McCarValItem> satisfyList = new ArrayList<McCarValItem>();
    @SerializedName("unsatisfy")
    public ArrayList<McCarValItem> unsatisfyList = new ArrayList<McCarValItem>();
    public McAnaValInfo(){
        super(1);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
