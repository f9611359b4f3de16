/*
 * Wraps the server's answer on whether instant messaging is allowed. All three accessors guard
 * against a missing data block, so callers get false, an empty string or no toast instead of a
 * NullPointerException.
 */
package com.didi.theonebts.business.list.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.sdk.util.ToastHelper;
import com.google.gson.annotations.SerializedName;

public class BtsCanIMQueryResult extends BtsBaseObject {

    public boolean isCanIm() {
        return data == null ? false : data.canIm;
    }

    public void showErrorToast(Context context) {
        // A toast is shown only when data exists and carries a non-empty message; otherwise
        // nothing happens.
        if (data != null && !TextUtils.isEmpty(data.failImMsg)) {
            ToastHelper.showShortInfo(context, data.failImMsg);
        }
    }

    public String getIMSrt() {
        // Returns "" only when data itself is absent. If data exists but im_srt was missing, the
        // result is null.
        return data == null ? "" : data.imSrt;
    }
    @SerializedName("data")
    public Data data;
    public static class Data implements BaseModel2 {
        @SerializedName("can_im")
        public boolean canIm;
        @SerializedName("im_srt")
        public String imSrt;
        @SerializedName("im_disabled_msg")
        public String failImMsg;
    }
}
