/*
 * isSuccess needs both error code 0 and a model; code 0 without a model fails.
 */
package com.didi.carmate.list.spr.model

/**
 * 一页列表数据：页面模型、是否来自网络、请求的偏移（7 为单独刷新路线卡片）、错误码（0 为成功）
 */
open class SprListPageData<T>(val model: T?, val isFromNet: Boolean, val requestOffset: Int, val errorCode: Int) {

    fun isSuccess() = errorCode == 0 && model != null
}
