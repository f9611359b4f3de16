/*
 * Driver order card: the shared base item plus marketing footer and marketing text. Implementing
 * BtsListItem lets it sit in mixed card lists.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsListADrvItemInfo extends BtsListABaseItemInfo implements BtsListItem {

    @SerializedName("market_footer")
    public BtsListFooterInfo marketFooter;//营销角标信息

    @SerializedName("market_info")
    public BtsRichInfo operationInfo;

    public int level;

    /**
     * Transient, so neither Gson nor Java serialization carries it; it is client-side view state.
     */
    public transient int isViewed;

    /**
     * Returns "" when marketing info is absent, but passes a null message through unchanged.
     */
    public String getOpMsg() {
        return operationInfo == null ? "" : operationInfo.message;
    }

    /**
     * A missing trip counts as enabled; only trip status 1 disables the card.
     */
    public boolean isDisable() {
        return tripInfo == null ? false : tripInfo.status == 1;
    }
}
