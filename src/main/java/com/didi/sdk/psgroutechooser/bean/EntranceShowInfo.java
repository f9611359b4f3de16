/*
 * Serializable state for the route-choice entry: visibility, chosen label, route count, stage, and
 * an error code with its message. Each constructor fills only part of it.
 */
package com.didi.sdk.psgroutechooser.bean;

import java.io.Serializable;

/**
 * 选路入口的显示信息
 */
public class EntranceShowInfo implements Serializable {

    /**
     * 入口是否显示
     */
    public boolean show;
    /**
     * 已选路线的名称
     */
    public String routeLabel;
    public long routeCount;
    /**
     * 请求失败时的错误码，0 为成功
     */
    public int errorCode;
    public String errorMsg;
    public OrderStageInfo.Stage stage;

    public EntranceShowInfo(int errorCode) {
        this.errorCode = errorCode;
        // Visibility follows the code alone, so EntranceShowInfo(0) is shown and
        // EntranceShowInfo(-3) is hidden.
        this.show = errorCode == 0;
    }

    public EntranceShowInfo(boolean show, String routeLabel, long routeCount) {
        this.show = show;
        this.routeLabel = routeLabel;
        this.routeCount = routeCount;
    }

    @Override
    public String toString() {
        return "EntranceShowInfo{show=" + show + ", routeLabel=" + routeLabel + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + ", stage=" + stage + "}";
    }
}
