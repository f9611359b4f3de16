/*
 * Extends the car model with rich display texts and restriction info, and turns that info into
 * tracing parameters. The seat picker menu calls getCarReport on the selected car when the car
 * list first loads.
 */
package com.didi.carmate.common.widget.seatpicker.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.microsys.Logger;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class BtsCarInfoNew extends BtsCarInfo {
    /**
     * Value meaning a restriction field is not set; a field with this value is left out of the
     * report.
     */
    private static final String NO_CAR_LIMIT = "0";

    @SerializedName("limit_info")
    public BtsCarLimitInfo limitInfo;

    // 车辆标签组
    @SerializedName("car_tags")
    public BtsRichInfo carTags;
    // model 展示
    @SerializedName("car_model_rich")
    public BtsRichInfo carModelRich;
    // 车牌号展示
    @SerializedName("car_num_rich")
    public BtsRichInfo carNumRich;
    // 增加车辆
    @SerializedName("car_add")
    public BtsRichInfo carAdd;

    @Override
    public Map<String, Object> getCarReport() {
        Logger.logService().info("BtsCarInfoNew", "pub  seatCar  getCarReport()");
        Map<String, Object> params = new HashMap<>();
        if (limitInfo != null) {
            if (!NO_CAR_LIMIT.equals(limitInfo.getTypeOrder())) {
                params.put("type_order", limitInfo.getTypeOrder());
            }
            if (!NO_CAR_LIMIT.equals(limitInfo.getOddEvenLimit())) {
                params.put("odd_even_limit", limitInfo.getOddEvenLimit());
            }
            if (!NO_CAR_LIMIT.equals(limitInfo.getLastNumLimit())) {
                params.put("last_num_limit", limitInfo.getLastNumLimit());
            }
            if (!NO_CAR_LIMIT.equals(limitInfo.isOutlimit())) {
                params.put("is_out_limit", limitInfo.isOutlimit());
            }

            if (!NO_CAR_LIMIT.equals(limitInfo.getIdentity())) {
                params.put("identity", limitInfo.getIdentity());
            }
        }
        return params;
    }

}
