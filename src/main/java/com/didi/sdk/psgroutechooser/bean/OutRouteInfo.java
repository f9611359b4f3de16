/*
 * Serializable holder for one route id, as a long.
 */
package com.didi.sdk.psgroutechooser.bean;

import java.io.Serializable;

/**
 * 交给调用方询价的路线
 */
public class OutRouteInfo implements Serializable {

    public long routeId;
}
