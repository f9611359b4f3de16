/*
 * A title menu item that adds a scheme read from JSON, plus id and localIcon, which are transient
 * and so skipped by Java serialization.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BtsMenuModel;
import com.google.gson.annotations.SerializedName;

public class BtsListTitleMenuItem extends BtsMenuModel.Item {

    public transient int id;
    @SerializedName("scheme")
    public String scheme;
    public transient int localIcon;
}
