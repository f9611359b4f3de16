/*
 * Gson data holder for a driver task section: a count, a jump URL, the more-link text from
 * more_txt, and the task list, which starts empty. It is not a list card itself and has no view
 * type.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeDrvTaskWrapper implements BaseModel2 {
    @SerializedName("count")
    public int count;

    @SerializedName("url")
    public String url;

    @SerializedName("more_txt")
    public String more;

    @SerializedName("list")
    public List<BtsHomeDrvTaskModel> list = new ArrayList<BtsHomeDrvTaskModel>();
}
