/*
 * Declares three annotated methods bound to path literals, each returning void, with the result
 * type given by the final k.a_2 parameter. The interface-level annotation names
 * SafetyGuardInterceptor. NzPsgServerApi declares v2 counterparts with extra fields.
 */
package com.didi.sdk.safetyguard.net.passenger;

import com.didi.sdk.safetyguard.net.passenger.respone.DashboardResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.ReportResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.ShieldStatusResponse;
import com.didichuxing.foundation.rpc.annotation.e_2;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.i;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;

@e_2(a = SafetyGuardInterceptor.class)
public interface PsgServerApi extends k {

    /**
     * Fourteen value parameters precede the callback, seven of them int, each tied by position to
     * its annotation name. customizedItemJson is passed as one String. The NzPsgServerApi version
     * adds source.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/api/guard/dashboardConfig")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.b_2
    void getDashboardConfig(
            @h(a = "language") String language,
            @h(a = "cityId") int cityId,
            @h(a = "productId") int productId,
            @h(a = "orderStatus") int orderStatus,

            @h(a = "anonymizedNumber") int anonymizedNumber,
            @h(a = "appId") String appId,
            @h(a = "orderId") String orderId,
            @h(a = "timestamp") long timestamp,
            @h(a = "sign") String sign,

            @h(a = "role") int role,
            @h(a = "recordStatus") int recordStatus,
            @h(a = "shieldLevel") int shieldLevel,
            @h(a = "customizedItemJson") String customizedItemJson,

            @h(a = "appVersion") String appVersion,
            k.a_2<DashboardResponse> callback);

    /**
     * Both the method name and the path literal spell getSheildStatus. Compared with
     * getDashboardConfig, it drops anonymizedNumber, shieldLevel and customizedItemJson and keeps
     * the remaining fields in the same relative order.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/api/guard/getSheildStatus")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.b_2
    void getSheildStatus(
            @h(a = "language") String language,
            @h(a = "cityId") int cityId,
            @h(a = "productId") int productId,
            @h(a = "orderStatus") int orderStatus,

            @h(a = "appId") String appId,
            @h(a = "orderId") String orderId,
            @h(a = "timestamp") long timestamp,
            @h(a = "sign") String sign,

            @h(a = "role") int role,
            @h(a = "recordStatus") int recordStatus,
            @h(a = "appVersion") String appVersion,

            k.a_2<ShieldStatusResponse> callback);

    /**
     * The Java parameter safeAssist is sent as caller and orderId as oid, and the last value,
     * level, is a String. Token and sign are passed as arguments here, in addition to the token
     * entry that SafetyGuardInterceptor adds.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/safe/securityStrategyBoard/reportPassengerDrunkByPassenger")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.e_2
    void reportDrinkStatus(
            @h(a = "token") String token,
            @h(a = "oid") String orderId,
            @h(a = "sign") String sign,
            @h(a = "report_result") int reportResult,

            @h(a = "order_status") int orderStatus,
            @h(a = "caller") String safeAssist,
            @h(a = "level") String level,
            k.a_2<ReportResponse> callback);
}
