/*
 * Callbacks a presenter uses to switch a wallet screen between content, tip and empty states, and
 * to show toasts and a progress dialog.
 */
package com.didi.sdk.payment.newwallet.view;

import com.didi.sdk.payment.newwallet.entity.WalletInfo;

@Deprecated
public interface WalletView {
    void showContentView(WalletInfo walletInfo);
    void showTipView(String tips);
    void showEmptyView();
    void showToastError(String msg);
    void showProgressDialog(String msg, boolean isCancellable);
    void dismissProgressDialog();
}
