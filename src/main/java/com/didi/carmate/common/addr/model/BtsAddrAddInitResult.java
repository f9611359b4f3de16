package com.didi.carmate.common.addr.model;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply when the add/edit page opens: the page title, the tip under the alias, the route
 * being edited (null when adding) and whether its points may be changed.
 */
public class BtsAddrAddInitResult extends BtsBaseAlertInfoObject {

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("desc")
    public BtsRichInfo desc;

    @SerializedName("route")
    public BtsCommonAddress route;

    @SerializedName("button_text")
    public String buttonText;

    @SerializedName("can_edit")
    public boolean canEdit;
}
