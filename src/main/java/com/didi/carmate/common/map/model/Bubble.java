/*
 * Gson model for the content of a map bubble. Only the nested Info holds data: three rich-text
 * fields for time, distance and destination.
 */
package com.didi.carmate.common.map.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;

/**
 * 地图气泡的内容
 */
public class Bubble implements BtsGsonStruct {

    /**
     * 乘客气泡: 时间, 距离, 目的地
     */
    public static class Info implements BtsGsonStruct {
        public BtsRichInfo timeInfo;
        public BtsRichInfo distanceInfo;
        public BtsRichInfo destinationInfo;
    }
}
