/*
 * Wraps a red-dot reminder that holds a tip flag, a model type and an update time, all read from
 * string or long fields.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

/**
 * 小红点提醒结果数据模型
 */
public class BtsPsgModelRedPointResult extends BtsBaseObject{

    public class Remind implements BaseModel2 {
        @SerializedName(value = "has_tip")
        public String hasTip;
        @SerializedName(value = "model_type")
        public String modelType;
        @SerializedName(value = "update_time")
        public long updateTime;

        public boolean hasTip() {
            return hasTip.equals("1");
        }

        public int getModelType() {
            // Any model_type other than "1" maps to 2; for example "3" gives 2.
            return modelType.equals("1") ? 1 : 2;
        }
    }

    public Remind remind;

}
