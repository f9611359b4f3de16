/*
 * Page kinds, each carrying a fixed int code returned by getType, from -1 for UNKNOW up to 10 for
 * QUICKPAY.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 * 口味保持统一。
 */
@Keep
public enum PageType {
    UNKNOW(-1),
    BINDCARD(0),
    SIGNCARD(1),
    VERIFYPWDH5(2),
    VERIFYPWDNATIVE(3),
    MANAGECARD(4),
    QRCODEPAY(5),
    PAYORDERSETTING(6),
    WALLETBALANCE(7),
    // 调起选卡。
    FLASHPAYMENT(8),
    // 密码控件
    PSDCOMPONENT(9),
    // 自动扣款签约组件
    QUICKPAY(10);

    private int type;

    PageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
