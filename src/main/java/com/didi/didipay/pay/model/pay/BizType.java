package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 *    1.使用场景决定密码。
 *    2.有5种使用场景用到了密码输入，对应的密码不一定一样.
 *    比如有登录密码、支付 验证密码、设置密码，再输入、修改密码 ，再输入5种密码
 *    0：验证密码（不需要再输入）；
 *    1：设置密码（需要再次输入）；
 *    2：忘记密码（需要验证密码）；
 *    3：修改密码（需要验证密码）；
 */
@Keep
public enum BizType {
    VERIFY(0),
    SET(1),
    FORGET(2),
    CHANGE(3);
    /**
     * Here type equals the ordinal, 0 to 3, but getType reads the explicit value.
     */
    int type=0;

    BizType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
