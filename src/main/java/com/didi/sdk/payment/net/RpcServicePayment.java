package com.didi.sdk.payment.net;

import com.didi.sdk.payment.net.entity.RpcCoupons;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didichuxing.foundation.gson.c_2;
import com.didichuxing.foundation.net.rpc.http.a.e_2;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;

import java.util.HashMap;

/**
 * 提供收银台需要的RPC服务
 *
 */
@f(a = "/ddpay")
@Deprecated
public interface RpcServicePayment extends k {

    /**
     * 查询支付信息
     */
    @f(a = "/payMain")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = c_2.class)
    @e_2
    void getPaymentInfo(@h(a = "") @com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<RpcPayment> rpcCallback);

    /**
     * 查询可用代金券列表
     */
    @f(a = "/getAvailableCoupons")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = c_2.class)
    @e_2
    void getCoupons(@h(a = "") @com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<RpcCoupons> params);

    /**
     * 支付金额计算
     */
    @f(a = "/payCalc")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = c_2.class)
    @e_2
    void payCalculate(@h(a = "") @com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<RpcPay> rpcCallback);

    /**
     * 创建支付单
     */
    @f(a = "/createPay")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = c_2.class)
    @e_2
    void createPay(@h(a = "") @com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<RpcCreatePay> rpcCallback);

    /**
     * 获取支付单状态
     */
    @f(a = "/queryPay")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = c_2.class)
    @e_2
    void queryPay(@h(a = "") @com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> param, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<RpcPayResult> rpcCallback);
}
