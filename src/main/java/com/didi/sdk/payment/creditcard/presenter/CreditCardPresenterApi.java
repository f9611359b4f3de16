package com.didi.sdk.payment.creditcard.presenter;

import com.didi.sdk.payment.DidiCreditCardData;

/**
 * What the card screen asks of its presenter: sign a card, and poll for the sign status (from the
 * start, or again after the gateway's web page came back with an error).
 */
public interface CreditCardPresenterApi {

    void sign(DidiCreditCardData.Param param, String bankCardInfo, String identityId);

    void querySignResult(DidiCreditCardData.Param param, int channelId, long pollingFrequency, int maxPolling, int pollingTimes);

    void querySignResult(DidiCreditCardData.Param param, String adyenErrorNo, String adyenErrorMsg);
}
