/*
 * Gson model of a message whose body holds text content and an extension block; @SerializedName
 * maps the keys data_field and order_id onto camelCase fields.
 */
package com.didi.galrotra.common.im.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

public class BtsDownStreamMsg implements BaseModel2 {
    public BtsDownStreamBody body;

    public static class BtsDownStreamBody implements BaseModel2 {
        public String cont;
        public BtsDownStreamExt ext;
    }

    public static class BtsDownStreamExt implements BaseModel2 {
        public String id;
        public String part1;
        public String part2;
        @SerializedName("data_field")
        public String dataField;
        @SerializedName("order_id")
        public String orderId;
    }
}
