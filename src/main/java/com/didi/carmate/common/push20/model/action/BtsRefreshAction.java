/*
 * Refresh action carried by a push, telling the client whether to reset its data and which loading
 * style to show while refreshing.
 */
package com.didi.carmate.common.push20.model.action;

import com.google.gson.annotations.SerializedName;

public class BtsRefreshAction extends BtsBaseAction {

    /**
     * needReset arrives as a string, so compare it with these string constants rather than parsing
     * it as a number.
     */
    public static final String RESET_TYPE_YES = "1";
    public static final String RESET_TYPE_NO = "0";
    @SerializedName("need_reset")
    public String needReset;

    /**
     * Codes for loadingType; a payload without loading_type leaves 0, which is
     * LOADING_TYPE_DEFAULT.
     */
    public static final int LOADING_TYPE_DEFAULT = 0;
    public static final int LOADING_TYPE_FULL = 1;
    public static final int LOADING_TYPE_LIGHT = 2;
    public static final int LOADING_TYPE_SILENT = 3;
    public static final int LOADING_TYPE_PULL_DOWN = 4;
    @SerializedName("loading_type")
    public int loadingType;
}
