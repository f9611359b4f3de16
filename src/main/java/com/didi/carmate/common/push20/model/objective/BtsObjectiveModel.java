/*
 * Gson-mapped target of a push, made of an id, a type string and nested lists of conditions.
 */
package com.didi.carmate.common.push20.model.objective;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.push20.model.condition.BtsConditionModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BtsObjectiveModel implements BtsGsonStruct, Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    /**
     * Two-level list: each inner list holds the BtsConditionModel entries read from one JSON array
     * inside attrs.
     */
    @SerializedName("attrs")
    public List<List<BtsConditionModel>> attrs;

    public static final String PAGE_OTHERS = "others";
}
