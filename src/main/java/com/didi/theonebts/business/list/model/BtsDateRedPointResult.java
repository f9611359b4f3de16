/*
 * Server reply listing the dates that carry a reminder, each as a BtsDateInfo.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BtsDateRedPointResult extends BtsBaseObject {
    @SerializedName("remind_list")
    public ArrayList<BtsDateInfo> remindList;
}
