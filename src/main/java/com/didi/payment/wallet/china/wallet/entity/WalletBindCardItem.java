/*
 * Serializable holder of public fields for a bank-card entry, with no logic beyond toString.
 */
package com.didi.payment.wallet.china.wallet.entity;

import java.io.Serializable;

public class WalletBindCardItem implements Serializable {
    public String eventId;
    //该用户当前是否已绑定了银行卡， true:已经绑卡
    public boolean naturalHasBindCard;
    //该卡卡数量
    public int cardCount;
    //绑卡引导文案
    public String cardMsg;
    /***
     * 跳转类型
     */
    public int cardJumpType;
    /**
     * 跳转URL
     */
    public String cardJumpUrl;

    //是否显示气泡
    public boolean isShowMsg;

    //气泡文案
    public String msgContent;

    /**
     * These are three distinct values named for jump types. Nothing in this class ties
     * cardJumpType to them, so any int can be stored there.
     */
    public static final int JUMP_TYPE_BIND_CARD = 1;
    public static final int JUMP_TYPE_CARD_LIST = 2;
    public static final int JUMP_TYPE_MARKETING = 3;

    /**
     * Lists every field; string fields are wrapped in single quotes and print as null when unset.
     */
    @Override
    public String toString() {
        return "WalletBindCardItem{" +
                "eventId='" + eventId + '\'' +
                ", naturalHasBindCard=" + naturalHasBindCard +
                ", cardCount=" + cardCount +
                ", cardMsg='" + cardMsg + '\'' +
                ", cardJumpType=" + cardJumpType +
                ", cardJumpUrl='" + cardJumpUrl + '\'' +
                ", isShowMsg=" + isShowMsg +
                ", msgContent='" + msgContent + '\'' +
                '}';
    }
}
