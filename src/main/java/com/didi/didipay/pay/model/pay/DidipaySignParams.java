package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 调起单独签约H5，没返回类型
 */
@Keep
public class DidipaySignParams implements Serializable {
    /**
     * 调起单独签约H5，没返回类型
     * 商户 id
     */
    public String merchantId;

    /**
     * 调起单独签约H5，没返回类型
     * 支付令牌
     */
    public String payToken;

    /**
     * 调起单独签约H5，没返回类型
     * 卡id
     */
    public String cardId;

    /**
     * 调起单独签约H5，没返回类型
     * vault类型
     */
    public String vaultType;

    /**
     * 调起单独签约H5，没返回类型
     * 支付Id
     */
    public String prepayId;
}
