/*
 * Stand-in for the wallet's analytics event names.
 */
package com.didi.payment.wallet.china.wallet_old.event;

public final class WalletEvent {

    public static final String WALLET_PAGE_SHOW = "tone_p_x_wallet_sw";

    private WalletEvent() {
    }
}
