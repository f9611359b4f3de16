/*
 * Holds one wallet page response: a title and entries grouped into lists. buildItemInfo flattens
 * the groups into the single list the wallet list view shows. It puts a TYPE_EMPTY separator row
 * before each group and keeps only three entries, chosen by name. getUrlFromPostion maps a flat
 * index over the raw groups back to an entry's url.
 */
package com.didi.carmate.blord.wallet.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.resource.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表示钱包页的分组信息
 */
public class WalletInfo implements BtsGsonStruct, Serializable {

    /**
     * 标题
     */
    @SerializedName("title")
    public String title;


    /**
     * 分组信息
     */
    @SerializedName("allEntries")
    public List<List<WalletItemInfo>> infos;

    /**
     * Walks the groups, adding their sizes until the running total passes position, then takes the
     * offset inside that group. For sizes [2, 3] and position 3, the total reaches 5 at group 1
     * and the offset is 3 - 2 = 1. Negative positions and positions past the total give the empty
     * string, and the count includes no separator rows.
     */
    public String getUrlFromPostion(int position) {
        if (infos == null) {
            return "";
        }
        int postionCount = 0;
        for (int i = 0; i < infos.size(); i++) {
            postionCount += infos.get(i).size();
            if (position < postionCount) {
                int quyu = position - (postionCount - infos.get(i).size());
                if (quyu < infos.get(i).size() && quyu >= 0) {
                    return infos.get(i).get(quyu).url;
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Returns null when there are no groups. Kept entries are the same objects as in infos, with
     * their divider flag changed in place. Groups [[style, coupon], [other]] become [empty, style
     * with divider, coupon without, empty, empty without divider].
     */
    public ArrayList<WalletItemInfo> buildItemInfo() {
        if (infos == null || infos.isEmpty()) {
            return null;
        }

        ArrayList<WalletItemInfo> infoList = new ArrayList<>();
        WalletItemInfo itemInfo;

        for (List<WalletItemInfo> info : infos) {
            //构造空item
            itemInfo = new WalletItemInfo();
            itemInfo.setDataType(WalletItemInfo.TYPE_EMPTY);
            infoList.add(itemInfo);
            if (info != null && !info.isEmpty()) {
                for (WalletItemInfo item : info) {
                    //只保留这三项，并配置分割线显示
                    if (TextUtils.equals(item.name, ResUtils.getString(R.string.blord_payment_pay_content_style))
                            || TextUtils.equals(item.name, ResUtils.getString(R.string.blord_payment_pay_content_balance))
                            || TextUtils.equals(item.name, ResUtils.getString(R.string.blord_payment_pay_content_coupon))) {
                        item.setShowDivider(true);
                        infoList.add(item);
                    }
                }

                // The last added row loses its divider; when nothing in the group matched, that
                // row is the group's own separator.
                itemInfo = infoList.get(infoList.size() - 1);
                if (itemInfo != null) {
                    itemInfo.setShowDivider(false);
                }
            }
        }


        return infoList;
    }

    @Override
    public String toString() {
        return "WalletInfo{" +
               "infos=" + infos +
               '}';
    }
}
