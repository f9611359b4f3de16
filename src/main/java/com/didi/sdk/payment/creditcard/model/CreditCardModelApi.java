package com.didi.sdk.payment.creditcard.model;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.creditcard.entity.PublicKeyInfo;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * Requests of one credit-card bind: sign the encrypted card, poll for the sign status, fetch the
 * public key the card is encrypted with, and verify a code.
 */
public interface CreditCardModelApi {

    void sign(DidiCreditCardData.Param param, String bankCardInfo, String identityId, RpcService.Callback<SignResult> callback);

    void verify(String verifyCode, String md, String paRes, RpcService.Callback<RpcBase> callback);

    void querySignResult(DidiCreditCardData.Param param, int channelId, int pollingTimes, RpcService.Callback<SignStatus> callback);

    void queryPublicKey(DidiCreditCardData.Param param, int channelId, RpcService.Callback<PublicKeyInfo> callback);
}
