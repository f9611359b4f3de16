package com.didi.theonebts.business.main.model;

/**
 * 首页接口下发区块的基类：常用线路、自动匹配、品牌banner等单元格共用BtsBaseItemModel的背景处理
 */
public abstract class BtsHomeBaseItem extends BtsBaseItemModel {
}
