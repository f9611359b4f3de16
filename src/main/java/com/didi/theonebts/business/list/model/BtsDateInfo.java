/*
 * Holds one calendar date from the server. getDateEntity reduces it to a DateEntity that carries
 * only the id and update time, under the same JSON keys.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsDateInfo implements BaseModel2, Serializable {
    @SerializedName("date_id")
    public long dateId;
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("has_tip")
    public boolean hasTip;
    public String text;

    public DateEntity getDateEntity() {
        // Builds a new instance on each call, so changing the result does not touch this object.
        return new DateEntity(updateTime, dateId);
    }

    /** 只包含dateId和updateTime的精简实体 */
    public static class DateEntity implements BaseModel2 {
        @SerializedName("update_time")
        public long updateTime;
        @SerializedName("date_id")
        public long dateId;

        /**
         * A no-argument constructor lets reflection-based deserializers such as Gson create the
         * object.
         */
        public DateEntity(){}

        public DateEntity(long updateTime, long dateId) {
            this.updateTime = updateTime;
            this.dateId = dateId;
        }
    }
}
