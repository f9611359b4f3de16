/*
 * A push message type with no fields; its only behavior is answering true to isRelatedWithAccount.
 */
package com.didi.carmate.common.push.model;

import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * 乘客被邀提醒设置在别处（其它端、服务端）被改动的推送：收到后设置页重新拉取设置
 */
public class BtsAlertSettingsChangedMsg extends BtsPushMsg {

    /**
     * Tied to the logged-in account.
     */
    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }
}
