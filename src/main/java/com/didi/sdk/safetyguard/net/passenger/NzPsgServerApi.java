/*
 * Declares seven annotated methods, each bound to a path literal and returning void. The result
 * type is given by the k.a_2 parameter at the end. Paths fall under /api/guard/psg/v2,
 * /api/guard/escort and /safe/securityStrategyBoard. The interface-level annotation names
 * SafetyGuardInterceptor, which adds token and User-Agent-Guard entries to the requests it
 * intercepts. Several calls still send their own token or sign values as parameters.
 */
package com.didi.sdk.safetyguard.net.passenger;

import com.didi.sdk.safetyguard.net.passenger.respone.ReportInfoResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.ReportResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.ShareCardInfoResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzDashboardResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzShieldStatusResponse;
import com.didichuxing.foundation.rpc.annotation.e_2;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.i;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;

@e_2(a = SafetyGuardInterceptor.class)
public interface NzPsgServerApi extends k {

    /**
     * Same fields as PsgServerApi.getDashboardConfig, in the same order, plus source at the end;
     * the path carries v2. Eight of the fifteen value parameters are int, so argument order must
     * be checked by name against this declaration.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/api/guard/psg/v2/dashboardConfig")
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
            @h(a = "source") int source,
            k.a_2<NzDashboardResponse> callback);

    /**
     * Mirrors PsgServerApi.getSheildStatus, but the path is spelled getShieldStatus and sits under
     * v2. It also adds width and height as ints after appVersion.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/api/guard/psg/v2/getShieldStatus")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.b_2
    void getShieldStatus(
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
            @h(a = "width") int width,

            @h(a = "height") int height,
            k.a_2<NzShieldStatusResponse> callback);


    /**
     * Sends the language under the name lang, not language, as shareLive also does. The reply is a
     * ShareCardInfoResponse, the same type that shareLive delivers.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/api/guard/escort/getLiveShareCardInfo")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.b_2
    void getShareCardInfo(
            @h(a = "lang") String language,
            @h(a = "orderId") String orderId,
            @h(a = "timestamp") long timestamp,
            @h(a = "sign") String sign,
            k.a_2<ShareCardInfoResponse> callback);

    /**
     * Takes only language, order id, timestamp and sign. Here the language goes out as language,
     * unlike in the two escort calls.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/api/guard/psg/v2/getPassengerReportInfo")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.b_2
    void getPassengerReportInfo(
            @h(a = "language") String language,
            @h(a = "orderId") String orderId,
            @h(a = "timestamp") long timestamp,
            @h(a = "sign") String sign,
            k.a_2<ReportInfoResponse> callback);

    /**
     * Unlike the calls above, its parameters use the a_2 annotation and the method uses
     * net.rpc.http.a.e_2 rather than b_2. passengerMultiReport is declared the same way.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/api/guard/escort/shareLive")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.e_2
    void shareLive(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "lang") String language,
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "orderId") String orderId,
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "timestamp") long timestamp,
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "sign") String sign,
            k.a_2<ShareCardInfoResponse> callback);

    /**
     * The orderId argument is sent as oid and safeAssist as caller, and report_items is a single
     * String. The callback is typed Object, so no response class is declared for the reply.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/safe/securityStrategyBoard/passengerMultiReport")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.e_2
    void passengerMultiReport(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "token") String token,
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "oid") String orderId,
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "sign") String sign,
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "caller") String safeAssist,
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "report_items") String reportItems,
            k.a_2<Object> callback);

    /**
     * Shares its path and first six names with PsgServerApi.reportDrinkStatus, but ends with
     * report_key where that version sends level. It combines the method annotation of shareLive
     * with the h parameter annotations used by the other calls.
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
            @h(a = "caller") String caller,
            @h(a = "report_key") String reportKey,
            k.a_2<ReportResponse> callback);

}
