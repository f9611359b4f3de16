/*
 * Couples the balance page's view and presenter. The presenter loads the balance and returns it
 * through onBalanceLoaded, and it opens the detail, terms and top-up pages that the view requests.
 */
package com.didi.sdk.global.balance.contract;

import android.content.Context;

import com.didi.sdk.global.balance.model.bean.BalancePageResponse;

/**
 * 全局余额页的 View 和 Presenter
 */
@Deprecated
public interface BalanceContract {

    interface BalanceView {
        Context getActivityContext();

        /** 拉取结束；失败时为 null */
        void onBalanceLoaded(BalancePageResponse pageResponse);
    }

    interface Presenter {
        void fetchBalance();

        void openTransDetail(String url, String currency);

        void openLegalTerms(String url, int channelId);

        void openTopUp(String url, int channelId, int requestCode);
    }
}
