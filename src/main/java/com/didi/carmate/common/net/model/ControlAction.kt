/*
 * Server page actions as subclasses of one abstract type. Publish, Close and CreateOrder carry no
 * data, while Jump, Cashier and Scheme carry the link, prepay data or scheme they need.
 */
package com.didi.carmate.common.net.model

import com.didi.carmate.common.model.pub.BtsPubBaseResponse

/**
 * 服务端下发的页面动作：直接发布、跳转链接、关闭页面；乘客页：直接下单、去支付、打开链接
 */
abstract class ControlAction {
    class Publish : ControlAction()
    class Jump(private val url: String?) : ControlAction() {
        fun getUrl(): String? = url
    }
    class Close : ControlAction()
    class CreateOrder : ControlAction()
    class Cashier(val data: BtsPubBaseResponse.BtsPubPrePayData) : ControlAction()
    class Scheme(val scheme: String?) : ControlAction()
}
