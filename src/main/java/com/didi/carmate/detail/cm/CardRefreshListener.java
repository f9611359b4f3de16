package com.didi.carmate.detail.cm;

/**
 * 卡片上的 IM 入口: 卡片所属的邀请失效时置为不可用, 刷新时重新注册未读数.
 */
public interface CardRefreshListener {

    default void setValid(boolean valid) {
    }

    default void refresh() {
    }

    /** The other version's members: the card was shown or hidden; register the unread count again. */
    default void onVisibilityChanged(boolean visible) {
    }

    default void registerIm() {
    }
}
