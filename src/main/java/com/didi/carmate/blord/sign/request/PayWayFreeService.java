/*
 * Declares the withholding-sign endpoints as an annotated RPC interface. Each method sends its
 * params map as the request body serialized with Gson, deserializes the reply into the named
 * model, and hands it to a callback on the main thread. All calls share the interface-wide timeout
 * value of 30000. Bind replies use SignResult, cancel uses SignCancelResult, the status and
 * polling queries use SignStatus, and setting the default channel returns a single SignInfo.
 */
package com.didi.carmate.blord.sign.request;

import com.didi.carmate.blord.sign.model.SignCancelResult;
import com.didi.carmate.blord.sign.model.SignInfo;
import com.didi.carmate.blord.sign.model.SignResult;
import com.didi.carmate.blord.sign.model.SignStatus;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.util.Map;

/**
 * 免密相关api
 */
@Timeout(value = 30000L)
public interface PayWayFreeService extends RpcCallbacks {

    /**
     * @param params channel_id int    渠道id，133：微信 134 :支付宝 136:银行卡
     *               version string 客户端版本号
     *               flag string    接入方标识
     * @return 签约号，签约信息。
     */
    @Path(value = "/withholdSignInfo")
    @Serialization(value = GsonSerializer.class)
    @Deserialization(value = GsonDeserializer.class)
    Object getSignStatus(@BodyParameter(value = "") Map<String, Object> params,
                         @TargetThread(value = ThreadType.MAIN) RpcCallback<SignStatus> callback);

    /**
     * @param params   channel_id int    渠道id，133：微信 134 :支付宝 136:银行卡
     *                 version string 客户端版本号
     *                 flag string    接入方标识
     * @param callback 回调
     * @return 签约信息
     */
    @Path(value = "/withholdSign")
    @Serialization(value = GsonSerializer.class)
    @Deserialization(value = GsonDeserializer.class)
    Object doWxAgentBind(@BodyParameter(value = "") Map<String, Object> params,
                         @TargetThread(value = ThreadType.MAIN) RpcCallback<SignResult> callback);

    /**
     * 解绑免密支付
     */
    @Path(value = "/withholdCancel")
    @Serialization(value = GsonSerializer.class)
    @Deserialization(value = GsonDeserializer.class)
    Object cancelWxAgentBind(@BodyParameter(value = "") Map<String, Object> params,
                             @TargetThread(value = ThreadType.MAIN) RpcCallback<SignCancelResult> callback);


    /**
     * Uses the same withholdSignInfo path and SignStatus reply as getSignStatus, so the two differ
     * only in name and either issues the same query.
     */
    @Path(value = "/withholdSignInfo")
    @Serialization(value = GsonSerializer.class)
    @Deserialization(value = GsonDeserializer.class)
    Object getWxAgentStatus(@BodyParameter(value = "") Map<String, Object> params,
                            @TargetThread(value = ThreadType.MAIN) RpcCallback<SignStatus> callback);

    /**
     * Calls withholdPollingQuery instead and deserializes into SignStatus, so its status field can
     * be checked against SIGN_FAIL, SIGN_PASS and SIGN_BIND like the plain status query.
     */
    @Path(value = "/withholdPollingQuery")
    @Serialization(value = GsonSerializer.class)
    @Deserialization(value = GsonDeserializer.class)
    Object getWxAgentStatusPollingQuery(@BodyParameter(value = "") Map<String, Object> params,
                                        @TargetThread(value = ThreadType.MAIN) RpcCallback<SignStatus> callback);

    /**
     * 设置默认代扣签约渠道
     * 其中channel_id 161 代表微信支付分
     */
    @Path(value = "/setDefaultChannel")
    @Serialization(value = GsonSerializer.class)
    @Deserialization(value = GsonDeserializer.class)
    Object setDefaultPayAgentChannel(@BodyParameter(value = "") Map<String, Object> params,
                                     @TargetThread(value = ThreadType.MAIN) RpcCallback<SignInfo> callback);

}
