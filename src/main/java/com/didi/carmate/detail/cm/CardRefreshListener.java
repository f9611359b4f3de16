package com.didi.carmate.detail.cm;

/**
 * 卡片上的 IM 入口: 卡片所属的邀请失效时置为不可用, 刷新时重新注册未读数.
 */
public interface CardRefreshListener {

    void setValid(boolean valid);

    void refresh();
}
