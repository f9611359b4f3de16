/*
 * Common Gson-mapped fields of an order list response: top and bottom title rich texts, an alert
 * for when there is no data, a home tag list and toast text. BtsOrderDriverList extends it with
 * the driver list fields.
 */
package com.didi.theonebts.business.list.model.order;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsOrderBaseList extends BtsBaseObject {

    @SerializedName("title_desc_top")
    public BtsRichInfo topText;

    @SerializedName("title_desc_bottom")
    public BtsRichInfo bottomText;

    @SerializedName("no_data_alert")
    public BtsAlertInfo noDataAlert;

    /**
     * Filled from the tag_info key; the field stays null when the response omits that key.
     */
    @SerializedName("tag_info")
    public List<BtsHomeTagModel> tagList;

    @SerializedName("toast_info")
    public String toastInfo;
}
