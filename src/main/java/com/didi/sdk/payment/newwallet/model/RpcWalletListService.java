/*
 * Declares three wallet queries: the home list, the voucher list and the insurance list. Each
 * takes a Map of parameters and a callback typed to its own response model. Every method returns
 * void, so results reach the caller only through that callback. All three response models carry a
 * WalletInfo under "data" and print "" when it is absent, so callers can handle the payloads
 * alike.
 */
package com.didi.sdk.payment.newwallet.model;

import com.didichuxing.foundation.net.rpc.http.a.e_2;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;

import java.util.Map;

/**
 * Parameters are typed as Map, so any Map implementation can be passed, unlike RpcServicePayment,
 * whose methods require a HashMap.
 */
@f(a = "/web_wallet")
@Deprecated
public interface RpcWalletListService extends k {

    /**
     * 主页列表信息
     */
    @f(a = "/v1/wallet/home/query")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @e_2
    void queryWalletMainList(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<RpcWalletMainListModel> callback);

    /**
     * 代金券二级列表
     */
    @f(a = "/v1/wallet/second/couponList")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @e_2
    void queryVoucherList(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<RpcVoucherListModel> callback);

    /**
     * 保险列表
     */
    @f(a = "/v1/wallet/second/insuranceList")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @e_2
    void queryInsuranceList(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<RpcInsuranceListModel> callback);
}
