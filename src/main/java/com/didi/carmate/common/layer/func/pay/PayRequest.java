package com.didi.carmate.common.layer.func.pay;

/**
 * What a pay channel gets to pay one order. scene tells the business that pays (1 carpool).
 */
public class PayRequest {

    public final int scene;

    public PayRequest(int scene) {
        this.scene = scene;
    }
}
