/*
 * Footer item carrying the rules block, which FavorRulesView renders as a title and description
 * lines.
 */
package com.didi.carmate.common.favor.route.model;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsDrvFavorRouteListInfo;

/**
 * 列表末尾的常用路线规则说明。
 */
public class FavorRulesBean implements FavorRouteItem {

    public BtsDrvFavorRouteListInfo.RulesInfo rules;
}
