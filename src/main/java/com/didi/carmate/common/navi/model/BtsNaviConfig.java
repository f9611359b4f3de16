package com.didi.carmate.common.navi.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The navigation apps offered for a trip, in the order they are shown.
 */
public class BtsNaviConfig implements BtsGsonStruct, Serializable {

    @SerializedName("type_list")
    public List<BtsNaviTypeModel> typeList = new ArrayList<>();
}
