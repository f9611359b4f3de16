/*
 * Copies the channel id, method name and more-methods flag from a top-up method into a card model.
 * A null detail yields a card with defaults: 0, null and false.
 */
package com.didi.sdk.global.balance.model;

import com.didi.sdk.global.balance.model.bean.TopUpMethodDetail;

/**
 * 服务端的充值方式转成卡片显示的内容
 */
@Deprecated
public class PayMethodConverter {

    public static PayMethodItemInfo convert(TopUpMethodDetail detail) {
        PayMethodItemInfo info = new PayMethodItemInfo();
        if (detail != null) {
            info.channelId = detail.channelId;
            info.name = detail.methodName;
            info.showFootIcon = detail.hasMoreTopUpMethod;
        }
        return info;
    }
}
