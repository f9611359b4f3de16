/*
 * Extends the invite card with an invite count kept in inviteNum; locking, validity and type 21
 * all come unchanged from PsgInviteCardItem.
 */
package com.didi.carmate.list.a.item;

import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.list.a.model.BtsListAPsgItemInfo;

/**
 * 有失效车卡时列表只展示的第一张邀请卡，带邀请总数
 */
public class PsgInviteFirstCardItem extends PsgInviteCardItem {

    public int inviteNum;

    public PsgInviteFirstCardItem(BtsListAPsgItemInfo itemInfo, BtsUserAliInfo aliInfo, String logOrderId, long createTime,
                                  int inviteNum) {
        super(itemInfo, aliInfo, logOrderId, createTime);
        this.inviteNum = inviteNum;
    }
}
