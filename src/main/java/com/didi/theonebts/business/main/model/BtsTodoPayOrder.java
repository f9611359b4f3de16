/*
 * Holds the list of unsettled orders returned by the server. isAvailable reports whether there is
 * at least one. Each item carries an order id and the alert text to show, and its getters prefer
 * the nested alert entity over the flat alt_title and alt_msg fields.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsCommonAlertInfoEntity;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BtsTodoPayOrder extends BtsBaseObject {

    @SerializedName("info")
    public BtsTodoOrderList info;

    public BtsTodoPayOrder() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean isAvailable() {
        // False when info or its list is missing or when the list is empty, so a single order is
        // enough to make the response available.
        return info != null && info.orderList != null && info.orderList.size() > 0;
    }

    public static class BtsTodoOrderList implements BaseModel2 {
        @SerializedName("unsolved_order")
        public ArrayList<BtsTodoPayOrderItem> orderList;

        public BtsTodoOrderList() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class BtsTodoPayOrderItem implements BaseModel2 {
        @SerializedName("order_id")
        public String orderId;

        @SerializedName("alert_info")
        public BtsCommonAlertInfoEntity alertInfo;

        @SerializedName("alt_title")
        public String alertTitle;

        @SerializedName("alt_msg")
        public String alertMsg;

        /**
         * role and type have no SerializedName, so Gson binds them by field name, or other code
         * sets them.
         */
        public int role;

        public int type;

        public BtsTodoPayOrderItem() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public boolean equals(Object o) {
            // Items are equal by order id alone, and two items with null ids are equal.
            if (o == null || !(o instanceof BtsTodoPayOrderItem)) return false;
            BtsTodoPayOrderItem order = (BtsTodoPayOrderItem) o;
            return TextUtils.equals(orderId, order.orderId);
        }

        public String getTitle() {
            // A title on alertInfo wins when it is non-empty. Otherwise the flat alertTitle is
            // returned, which may be null.
            if (alertInfo != null && !TextUtils.isEmpty(alertInfo.title)) {
                return alertInfo.title;
            } else {
                return alertTitle;
            }
        }

        public String getMessage() {
            // Same choice as getTitle: a non-empty message on alertInfo wins, else alertMsg.
            if (alertInfo != null && !TextUtils.isEmpty(alertInfo.message)) {
                return alertInfo.message;
            } else {
                return alertMsg;
            }
        }
    }
}
