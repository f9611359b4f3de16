/*
 * Drives card binding between the view and the model. sign shows progress and sends the encrypted
 * card. On success it either opens a web page for a further sign step or starts polling the sign
 * status. Polling is a chain of querySignResult calls, each re-armed by a CountDownTimer, until
 * status 1 finishes the view, status 2 shows an error, or the attempt count passes the maximum.
 * lastSignResult keeps the accepted sign response so that the three-argument overload, called
 * after the web page returns, can restart polling with the same frequency and limit.
 */
package com.didi.sdk.payment.creditcard.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.creditcard.model.CreditCardModel;
import com.didi.sdk.payment.creditcard.model.CreditCardModelApi;
import com.didi.sdk.payment.creditcard.view.CreditCardView;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CreditCardPresenter extends BasePresenter implements CreditCardPresenterApi {

    private CreditCardView view;
    private CreditCardModelApi model;
    /**
     * Set only when a sign call returns errno 0. While it is null, the web-return overload of
     * querySignResult does nothing.
     */
    private SignResult lastSignResult;
    /**
     * Both error fields are stored by the web-return overload. adyenErrorMsg, when not empty, is
     * shown instead of the server hint on a status-2 result.
     */
    private String adyenErrorNo;
    private String adyenErrorMsg;

    public CreditCardPresenter(Context context, CreditCardView view) {
        super(context, view);
        this.view = view;
        model = new CreditCardModel(context);
    }

    @Override
    public void sign(final DidiCreditCardData.Param param, String bankCardInfo, String identityId) {

        view.showProgressDialog(view.getString(R.string.one_payment_waiting_pay), true);

        model.sign(param, bankCardInfo, identityId, new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult response) {
                handleSignResult(response);
            }

            public void handleSignResult(SignResult result) {

                view.dismissProgressDialog();

                // errno 0 means the card was accepted. A non-empty newSginUrl moves the flow to a
                // web page, and polling then waits for that page to return. Otherwise polling
                // starts right away at attempt 1, using the server's frequency and its
                // pollingTimes as the maximum.
                if (result.errno == 0) {
                    lastSignResult = result;
                    if (!TextUtil.isEmpty(result.newSginUrl)) {
                        view.openWebPage(result.newSginUrl, result.signParam, result.backUrl);
                    } else {
                        view.showProgressDialog(view.getString(R.string.one_payment_is_querying_result), true);
                        querySignResult(param, 150, result.pollingFrequency, result.pollingTimes, 1);
                    }
                } else {
                    view.showToastError(result.errmsg);
                    trackBindError(result.errmsg);
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                view.showToastError(view.getString(R.string.one_payment_toast_bind_credit_card_fail));
                trackBindError(e.toString());
            }
        });
    }

    /**
     * Reports the error text under "errMsg" to OmegaSDK. It is used for both server errors and
     * network failures of sign.
     */
    private void trackBindError(String errMsg) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("errMsg", errMsg);
        OmegaSDK.trackEvent("tong_p_x_international_credit_card_bind_error", map);
    }

    @Override
    public void querySignResult(final DidiCreditCardData.Param param, final int channelId, final long pollingFrequency, final int maxPolling, final int pollingTimes) {
        // The dialog is shown again on every attempt, so it stays up across retries until a final
        // outcome dismisses it.
        view.showProgressDialog(view.getString(R.string.one_payment_is_querying_result), false);

        model.querySignResult(param, channelId, pollingTimes, new ResultCallback<SignStatus>() {
            @Override
            public void success(SignStatus status) {
                handleSignStatus(status);
            }

            @Override
            public void failure(IOException e) {
                scheduleRetry();
            }

            public void handleSignStatus(SignStatus status) {
                // A null status, a non-zero errno, status 0 and any unknown status are all treated
                // as still pending, and each uses up one attempt through scheduleRetry.
                if (status == null) {
                    scheduleRetry();
                } else {
                    if (status.errno != 0) {
                        scheduleRetry();
                    } else {
                        switch (status.status) {

                            case 0:
                                scheduleRetry();
                                break;

                            case 1:
                                view.dismissProgressDialog();
                                view.showToastComplete(status.hintMsg);
                                view.finishWithResult();
                                OmegaSDK.trackEvent("tone_p_x_wpay_suc_ck");
                                break;

                            case 2:
                                view.dismissProgressDialog();
                                // The server's hintMsg is used only when no error message came
                                // back from the web page.
                                if (!TextUtil.isEmpty(adyenErrorMsg)) {
                                    view.showToastError(adyenErrorMsg);
                                } else {
                                    view.showToastError(status.hintMsg);
                                }
                                break;

                            default:
                                //同handling
                                scheduleRetry();
                                break;
                        }
                    }
                }
            }

            private void scheduleRetry() {
                // Example: with maxPolling 5, attempts 1 to 5 are queried. If attempt 5 is still
                // pending, retryTimes becomes 6, which is more than 5, so polling stops with the
                // failure toast. At most maxPolling queries are sent.
                int retryTimes = pollingTimes + 1;

                if (retryTimes > maxPolling) {
                    view.dismissProgressDialog();
                    view.showToastError(view.getString(R.string.one_payment_open_nopassword_fail));
                } else {
                    // pollingFrequency is in seconds. With the total time equal to the interval,
                    // the timer reaches onFinish once after, for example, 3 × 1000 = 3000 ms, and
                    // then sends the next query with the raised attempt number.
                    CountDownTimer timer = new CountDownTimer(pollingFrequency * 1000, pollingFrequency * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            querySignResult(param, channelId, pollingFrequency, maxPolling, retryTimes);
                        }
                    };
                    timer.start();
                }
            }
        });
    }

    @Override
    public void querySignResult(DidiCreditCardData.Param param, String adyenErrorNo, String adyenErrorMsg) {
        // Without an earlier accepted sign there are no polling settings, so the call is ignored.
        // Otherwise polling restarts at attempt 1 with the full budget.
        if (lastSignResult != null) {
            this.adyenErrorNo = adyenErrorNo;
            this.adyenErrorMsg = adyenErrorMsg;
            querySignResult(param, 150, lastSignResult.pollingFrequency, lastSignResult.pollingTimes, 1);
        }
    }
}
