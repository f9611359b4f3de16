/*
 * Title-bar menu item that adds a Gson-mapped scheme to BtsMenuModel.Item, plus a transient local
 * icon resource that Gson skips and that is set in code.
 */
package com.didi.carmate.list.common.model;

import com.didi.carmate.common.model.BtsMenuModel;
import com.google.gson.annotations.SerializedName;

public class BtsListTitleMenuItem extends BtsMenuModel.Item {

    @SerializedName("scheme")
    public String scheme;
    public transient int localIcon;

    @Override
    public String toString() {
        return "BtsListTitleMenuItem{"
                + "scheme='" + scheme + '\''
                + ", localIcon=" + localIcon
                + ", url='" + url + '\''
                + ", type=" + type
                + '}';
    }
}
