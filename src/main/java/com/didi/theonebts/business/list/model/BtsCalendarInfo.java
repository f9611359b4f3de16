/*
 * Gson-filled calendar block with a has-calendar flag, the current date id, its update time and
 * the list of dates. The unannotated list field is matched by its own name.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BtsCalendarInfo implements BaseModel2, Serializable {
    @SerializedName("has_calendar")
    public int hasCalendar;
    @SerializedName("cur_date_id")
    public long curDateId;
    @SerializedName("cur_update_time")
    public long curUpdateTime;
    public ArrayList<BtsDateInfo> list;

}
