/*
 * Lets the page list mark which setting items draw a bottom divider.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.model

/**
 * 配置项之间是否显示分割线，由页面在渲染前设置
 */
interface BtsDividerSettingItem {
    fun setShowDivider(isShow: Boolean)
}
