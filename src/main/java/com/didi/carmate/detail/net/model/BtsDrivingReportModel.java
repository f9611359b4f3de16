/*
 * Gson-mapped, Serializable tree for the drive report: detail holds columns, and each column holds
 * a name, a count label and a list of title and content entries, all rich text.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 驾驶行为报告（drive_report）
 */
public class BtsDrivingReportModel implements BtsGsonStruct, Serializable {

    /**
     * Keys absent from the JSON leave fields null, so callers check each level (detail, columns,
     * contentList) before use.
     */
    @SerializedName("detail")
    public Detail detail;

    /**
     * 报告明细：若干栏，每栏一个名称、次数标签和若干条说明
     */
    public static class Detail implements BtsGsonStruct, Serializable {
        @SerializedName("columns")
        public List<Column> columns;

        /**
         * Columns and entries keep the order of the JSON arrays.
         */
        public static class Column implements BtsGsonStruct, Serializable {
            @SerializedName("desc_name")
            public BtsRichInfo descName;
            @SerializedName("desc_times_text")
            public BtsRichInfo descTimesText;
            @SerializedName("content_list")
            public List<ColumnDesc> contentList;

            public static class ColumnDesc implements BtsGsonStruct, Serializable {
                @SerializedName("title")
                public BtsRichInfo title;
                @SerializedName("content")
                public BtsRichInfo content;
            }
        }
    }
}
