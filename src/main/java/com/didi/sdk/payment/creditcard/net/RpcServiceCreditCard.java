package com.didi.sdk.payment.creditcard.net;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.creditcard.entity.PublicKeyInfo;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didichuxing.foundation.gson.c_2;
import com.didichuxing.foundation.net.rpc.http.a.e_2;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供签约信用卡需要调用的Rpc服务
 *
 */
@f(a = "/web_wallet/passenger")
@Deprecated
public interface RpcServiceCreditCard extends k {

    /**
     * 签约信用卡,获取签约回调
     */
    @f(a = "/withholdSign")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = c_2.class)
    @e_2
    void getSignData(@h(a = "") @com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<SignResult> rpcCallback);

    /**
     * 查询签约结果
     */
    @f(a = "/withholdPollingQuery")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = c_2.class)
    @e_2
    void querySignResult(@h(a = "") @com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<SignStatus> rpcCallback);

    /**
     * 获取公钥
     */
    @f(a = "/withhold/v1/channel/key/query")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = c_2.class)
    @e_2
    Object queryPublicKey(@h(a = "") @com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<PublicKeyInfo> rpcCallback);

    /**
     * 校验验证码
     */
    @f(a = "/passenger/withhold/code/verify")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = c_2.class)
    @e_2
    Object verify(@h(a = "") @com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<RpcBase> rpcCallback);
}
