/*
 * One route row for the list adapter: routeInfo holds the server data, and type drives the
 * selection icon that FavorRouteView draws.
 */
package com.didi.carmate.common.favor.route.model;

import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeFavorRoute;

/**
 * 一条常用路线及其选择状态。
 */
public class FavorRouteBean implements FavorRouteItem {

    /** 普通状态 */
    public static final int TYPE_NORMAL = 0;
    /** 管理模式下可选、未选中 */
    public static final int TYPE_SELECTABLE = 1;
    /** 管理模式下已选中 */
    public static final int TYPE_SELECTED = 2;

    public BtsHomeFavorRoute routeInfo;

    /**
     * Starts at TYPE_NORMAL; any value other than the two selection types hides the icon.
     */
    public int type = TYPE_NORMAL;
}
