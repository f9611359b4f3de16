/*
 * Holds one filter option for the popup above the fellow-traveller list. It is read from JSON,
 * with each field mapped to its own key.
 */
package com.didi.theonebts.business.social.entity;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/**
 * 同路人列表顶部弹窗筛选项
 */
public class BtsSocialFilterItem extends BtsBaseObject {
    @SerializedName("key")
    public int key;
    @SerializedName("line")
    public String line;
    @SerializedName("toName")
    public String toName;
    /**
     * Read from the fromName key, or from rolesFilter when the JSON uses that key instead.
     */
    @SerializedName(value = "fromName", alternate = "rolesFilter")
    public String fromName;
    @SerializedName("time")
    public String time;
    @SerializedName("routeName")
    public String routeName;

    public BtsSocialFilterItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
