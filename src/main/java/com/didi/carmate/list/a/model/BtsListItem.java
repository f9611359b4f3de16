package com.didi.carmate.list.a.model;

/**
 * 司机列表条目（普通卡片或打包卡片），按 card_type 解析
 */
public interface BtsListItem {
}
