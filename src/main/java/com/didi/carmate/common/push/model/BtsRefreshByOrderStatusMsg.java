/*
 * A push message listing which order states should refresh a page, plus an optional alert. The
 * server sends a comma-separated status string; isNeedRefresh parses it on first use, maps each
 * entry through OrderStateHelper.computeState with role 0, caches the result and tests membership.
 * handleDefaultDialog shows alert_info through AlertDialogHelper only when alert_info is present.
 */
package com.didi.carmate.common.push.model;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.helper.OrderStateHelper;
import com.didi.galrotra.common.widget.AlertDialogHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsRefreshByOrderStatusMsg extends BtsPushMsg {
    @SerializedName("message_info")
    public MessageInfo messageInfo;

    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;

    private List<Integer> refreshStatusList;

    public void handleDefaultDialog(FragmentActivity activity) {
        if (alertInfo != null) {
            AlertDialogHelper.show(activity, alertInfo,
                    "refresh_page_msg");
        }
    }

    /**
     * Example: "1,x,3" caches computeState(1, 0) and computeState(3, 0), and x is skipped because
     * it parses to -1, as would a literal -1. The cache is built once, so later changes to
     * messageInfo are not seen; a missing messageInfo yields an empty list and every call returns
     * false.
     */
    public boolean isNeedRefresh(int status) {
        if (refreshStatusList == null) {
            refreshStatusList = new ArrayList<>();
            if (messageInfo != null && messageInfo.statusList != null) {
                String[] elements = messageInfo.statusList.split(",");
                for (int i = 0; i < elements.length; i++) {
                    int s = ColorUtils.parseInt(elements[i], -1);
                    // skip entries that could not be parsed
                    if (s != -1) {
                        refreshStatusList
                                .add(OrderStateHelper.computeState(s, 0));
                    }
                }
            }
        }
        return refreshStatusList.contains(status);
    }

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    public static class MessageInfo implements BtsGsonStruct, Serializable {
        @SerializedName("refresh_order_status")
        public String statusList;
    }

}
