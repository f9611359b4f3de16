/*
 * Gson target of the reverse geocode answer: status, message, city id and the pickup information.
 */
package com.didi.sdk.map.walknavi.reversegeotop;

import com.google.gson.annotations.SerializedName;

/**
 * 逆地理结果：errno 非 0 为失败；aboardInfo.type 为 "1" 或 "2" 时不画步行线
 */
public class ReverseResult {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("city_id")
    public int cityId;

    @SerializedName("aboard_info")
    public AboardInfo aboardInfo;

    /** 接驾信息 */
    public static class AboardInfo {
        /**
         * Kept as a string, so values such as "1" are text, not numbers.
         */
        @SerializedName("type")
        public String type;
    }
}
