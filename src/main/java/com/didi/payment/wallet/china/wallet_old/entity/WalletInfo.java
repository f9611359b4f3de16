/*
 * Gson model of the wallet page, holding grouped entries, a title and an ad. buildItemInfo
 * flattens the groups into list rows, and getUrlFromPostion finds an entry's URL by its position
 * across the groups.
 */
package com.didi.payment.wallet.china.wallet_old.entity;

import com.didi.sdk.fastframe.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WalletInfo implements Serializable {

    @SerializedName(value = "allEntries")
    public ArrayList<ArrayList<WalletItemInfo>> infos;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "ad")
    public WalletAdInfo adInfo;

    /**
     * Walks the groups with a running total and stops at the first group whose total exceeds the
     * position. With group sizes 2 and 3, position 3 lands in the second group at index 1. It
     * counts only real entries, not the blank rows from buildItemInfo, and a negative or
     * out-of-range position gives an empty string.
     */
    public String getUrlFromPostion(int currentPosition) {
        if (null == infos) {
            return "";
        }
        int totalLength = 0;
        for (int i = 0; i < infos.size(); ++i) {
            totalLength += infos.get(i).size();
            if (currentPosition < totalLength) {
                int start = totalLength - infos.get(i).size();
                int index = currentPosition - start;
                if (index < infos.get(i).size() && index >= 0) {
                    return infos.get(i).get(index).url;
                }
                return "";
            }
        }
        return "";
    }


    /**
     * Each group becomes a blank TYPE_EMPTY row followed by its items, with dividers under every
     * item except the last. Groups [A,B] and [C] give [blank,A,B,blank,C], with a divider only
     * under A. It returns null when there are no groups, and an empty group leaves only its blank
     * row.
     */
    public ArrayList<WalletItemInfo> buildItemInfo() {
        if (CollectionUtil.isEmpty(infos)) {
            return null;
        }
        ArrayList<WalletItemInfo> allItems = new ArrayList<>();
        for (ArrayList<WalletItemInfo> group : infos) {
            // add empty item, for draw blank bg
            WalletItemInfo emptyItem = new WalletItemInfo();
            emptyItem.setDataType(WalletItemInfo.TYPE_EMPTY);
            allItems.add(emptyItem);

            if (CollectionUtil.isEmpty(group)) {
                continue;
            }

            // set item bottom style
            for (WalletItemInfo item : group) {
                if (item != null) {
                    item.setShowDivider(true);
                }
                allItems.add(item);
            }

            // remove bottom divider of the last item in each category
            WalletItemInfo lastItem = allItems.get(CollectionUtil.size(allItems) - 1);
            if (lastItem != null) {
                lastItem.setShowDivider(false);
            }
        }
        return allItems;
    }

    @Override
    public String toString() {
        return "WalletInfo{" +
                "infos=" + infos +
                '}';
    }
}
