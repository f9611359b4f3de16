/*
 * Stand-in for the sidebar SDK's industry list answer (com.didi.sdk.sidebar.http.response): errno
 * and the industries (list_info: listid, name), each with the page's check mark.
 */
package com.didi.sdk.sidebar.http.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TradeListResponse implements Serializable {
    public int errno = -1;
    public String errmsg;
    @SerializedName("list_info")
    private List<Trade> listInfo;

    public List<Trade> getListInfo() {
        if (listInfo == null) {
            listInfo = new ArrayList<>();
        }
        return listInfo;
    }

    public static class Trade implements Serializable {
        private String listid;
        private String name;
        private transient boolean isChecked;

        public String getListid() {
            return listid;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
