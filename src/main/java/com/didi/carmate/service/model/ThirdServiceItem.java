/*
 * Base for the save, reserve and upgrade cards. Gson fills title and action from the response.
 * loadingStatus has no @SerializedName, starts at 0 (equal to STATUS_NONE) and changes through
 * setLoadingStatus.
 */
package com.didi.carmate.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方服务卡片(省钱, 预约, 换车)的共同部分: 标题, 加载状态和服务端给的action
 */
public class ThirdServiceItem implements ServiceItem {

    /** 卡片未加载 */
    public static final int STATUS_NONE = 0;
    /** 加载中 */
    public static final int STATUS_LOADING = 1;
    /** 加载完成, 按action展示 */
    public static final int STATUS_LOADING_COMPLETE = 2;

    /** 正常展示 */
    public static final int ACTION_NORMAL = 0;
    /** 不展示, 卡片从列表中移除 */
    public static final int ACTION_HIDE = 2;
    /** 请求超时 */
    public static final int ACTION_TIMEOUT = 3;
    /** 当前城市不支持该服务 */
    public static final int ACTION_OUT_OF_SERIVCE = 4;

    @SerializedName("title")
    private String title;

    /**
     * When the response omits "action", the field keeps its default 0, which equals ACTION_NORMAL,
     * so a card without that key counts as shown normally.
     */
    @SerializedName("action")
    private int action;

    private int loadingStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getLoadingStatus() {
        return loadingStatus;
    }

    public void setLoadingStatus(int loadingStatus) {
        this.loadingStatus = loadingStatus;
    }
}
