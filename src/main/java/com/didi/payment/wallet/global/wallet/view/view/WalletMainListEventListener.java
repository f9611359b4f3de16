package com.didi.payment.wallet.global.wallet.view.view;

import com.didi.payment.wallet.global.wallet.model.WalletMainData;

/**
 * What the user does on the wallet's main list, as its host hears it.
 */
public interface WalletMainListEventListener {

    void onCloseEvent();

    void onRetryEvent();

    void onBalanceBannerClickEvent(String link);

    void onBalanceHelpEvent(String url);

    void onBalanceDetailClickEvent(String url);

    void onBalanceItemClickEvent(WalletMainData.BalanceItem item);

    void onPayMethodHelpEvent(String url);

    void onPayMethodAddEvent(String actionUrl);

    void onPayMethodItemClickEvent(WalletMainData.PayMethodItem item);

    void onPromotionItemClickEvent(WalletMainData.PromotionItem item);
}
