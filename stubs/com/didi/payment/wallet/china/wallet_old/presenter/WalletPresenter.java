/*
 * Stand-in for the wallet's presenter contract.
 */
package com.didi.payment.wallet.china.wallet_old.presenter;

import java.util.HashMap;

public interface WalletPresenter {
    void loadWalletInfo(HashMap<String, Object> payParams, boolean showLoading);
}
