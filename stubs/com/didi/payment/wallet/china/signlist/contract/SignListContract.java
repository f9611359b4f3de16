/*
 * Stand-in for the wallet's sign-list contract: what the sign-list screen shows and what its
 * presenter does.
 */
package com.didi.payment.wallet.china.signlist.contract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.wallet.china.signlist.server.bean.AutoPayInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignStatus;

public interface SignListContract {

    interface View {
        void showLoadingMessage(String msg);

        void showLoading(String msg, boolean pt);

        void dismissLoading();

        void showSignList(SignStatus signStatus);

        void showRetryView();

        void showError(String errMsg);

        void openWebUrl(String url);

        Context getContext();

        FragmentActivity getActivity();
    }

    interface Presenter {
        void loadSignStatus();

        void requestSign(SignInfo info);

        void requestSignWithType(SignInfo info, int type);

        void setDefaultPay(int channelId, String signScene);

        void cancelSign(int channelId, int type, String signScene);

        void switchAutoPay(AutoPayInfo info, boolean isOn);
    }
}
