/*
 * Passenger order list response. It holds a next-page flag, the list of order items, and deletion
 * info whose status string lists the order statuses that may be deleted, separated by commas. The
 * list and the deletion info start as non-null instances.
 */
package com.didi.theonebts.business.list.model.order;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 乘客Feed流列表数据模型
 */

public class BtsOrderInfoList extends BtsBaseObject {

    @SerializedName("next")
    public boolean isNext;//是否有更多
    @SerializedName("orders")
    public ArrayList<BtsOrderInfoListItem> dataList = new ArrayList<BtsOrderInfoListItem>();  // 卡片列表
    @SerializedName("delinfo")
    public OrderItemDelInfo itemDelInfo = new OrderItemDelInfo();//订单删除功能操作文案

    public static class OrderItemDelInfo implements BaseModel2 {
        @SerializedName("status")
        public String delStatus;//可删除的订单状态，使用逗号分隔
        @SerializedName("msg")
        public String delMsg;//删除底纹文案


        /**
         * Returns an empty array for a null or empty status string. Otherwise it splits on commas
         * without trimming: "1,3" gives "1" and "3"; "1, 3" gives "1" and " 3"; "1,,3" keeps the
         * inner empty entry; "1,3," drops the trailing empty entry and gives two elements.
         */
        public String[] getStatus() {
            return TextUtils.isEmpty(delStatus) ? new String[0] : delStatus.split(",");
        }
    }
}
