/*
 * Plain fields filled by PayMethodConverter for one payment-method card.
 */
package com.didi.sdk.global.balance.model;

/**
 * 一张支付（充值）方式卡片显示的内容
 */
@Deprecated
public class PayMethodItemInfo {
    public int channelId;
    public String name;
    /** 还有其他方式可选时卡片尾部显示箭头 */
    public boolean showFootIcon;
}
