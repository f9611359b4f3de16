package com.didi.payment.wallet.china.wallet_old.view;

import com.didi.payment.wallet.china.wallet_old.entity.WalletInfo;

/**
 * 钱包首页 as its presenter sees it.
 */
public interface WalletView {

    boolean isCacheEnabled();

    void showWalletInfo(WalletInfo data);

    void showMessage(String message);

    void showLoading(String message, boolean canCel);

    void showLoading(boolean canCel);

    void hideLoading();

    void showFailure(String message);

    void showToast(String message);

    void showInfo(String message);

    void showEmptyView();

    void showEmptyTip(String tips);

    void showContent();
}
