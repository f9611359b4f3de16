/*
 * Gson-mapped response for a revoke (撤回) action. confirmInfo holds the texts of a confirmation
 * dialog, and extraParams holds the raw confirm_params string.
 */
package com.didi.carmate.detail.pre.base.m.m;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * @功能 撤回
 */
public class BtsRevokeModel extends BtsBaseObject {
    @SerializedName("confirm_info")
    public ConfirmInfo confirmInfo;
    /**
     * The Java name differs from the JSON key confirm_params. Gson matches on the annotation, so
     * renaming the field keeps the mapping, but changing the annotation breaks it.
     */
    @SerializedName("confirm_params")
    public String extraParams;

    /**
     * Each field stays null when its key is missing from the JSON.
     */
    public static final class ConfirmInfo {
        @SerializedName("title")
        public String title;
        @SerializedName("main_tips")
        public BtsRichInfo mainTips;
        @SerializedName("sub_tips")
        public BtsRichInfo subTips;
        @SerializedName("confirm_btn")
        public String confirmBtn;
        @SerializedName("cancel_btn")
        public String cancelBtn;
    }
}
