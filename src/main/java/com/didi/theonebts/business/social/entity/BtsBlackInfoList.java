/*
 * Holds one page of black-list entries read from JSON. The data array fills dataList, and
 * next_page tells whether another page exists.
 */
package com.didi.theonebts.business.social.entity;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 黑名单列表实体
 */
public class BtsBlackInfoList extends BtsBaseObject {
    /**
     * Has no initializer, so dataList stays null when the JSON carries no data field.
     */
    @SerializedName("data")
    public ArrayList<BtsBlackInfoListItem> dataList;
    @SerializedName("next_page")
    public boolean isNext;

    public BtsBlackInfoList() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
