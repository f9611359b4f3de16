/*
 * Implementers need only interceptClick; shouldIntercept forwards to it with the same flag.
 */
package com.didi.carmate.homepage.view

/**
 * 首页卡片点击前的拦截：返回 true 表示点击已被消费，卡片不再上报和跳转。
 */
interface ClickInterceptor {

    fun interceptClick(isPub: Boolean): Boolean

    /** 同 interceptClick，运营位等卡片用这个名字 */
    fun shouldIntercept(isPub: Boolean): Boolean = interceptClick(isPub)
}
