/*
 * Serializable id and label of one route.
 */
package com.didi.sdk.psgroutechooser.bean.route;

import java.io.Serializable;

/**
 * 当前生效（已选或推荐）的路线
 */
public class RouteSummary implements Serializable {

    public long routeId;
    public String routeLabel;
}
