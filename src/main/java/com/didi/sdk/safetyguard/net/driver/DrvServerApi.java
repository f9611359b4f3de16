/*
 * Declares three annotated interface methods, each bound to a path string under /api/driverGuard/.
 * Each returns void and takes as its last argument a k.a_2 typed with its response class from the
 * respone package. Every call carries a timestamp and a sign. The interface-level annotation names
 * DrvSafetyGuardInterceptor, the class that adds the token entry.
 */
package com.didi.sdk.safetyguard.net.driver;

import com.didi.sdk.safetyguard.net.driver.respone.DrvDashboardResponse;
import com.didi.sdk.safetyguard.net.driver.respone.DrvShieldStatusResponse;
import com.didi.sdk.safetyguard.net.driver.respone.DrvVideoDelayTimeResponse;
import com.didichuxing.foundation.rpc.annotation.e_2;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.i;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;

@e_2(a = DrvSafetyGuardInterceptor.class)
public interface DrvServerApi extends k {

    /**
     * This is the widest parameter set of the three. Each annotation name is tied to its position,
     * and five of the values are int. Swapping two int arguments therefore still compiles, but
     * sends each value under the other's name.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/api/driverGuard/dashboardConfig")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.b_2
    void getDashboardConfig(
            @h(a = "language") String language,
            @h(a = "cityId") int cityId,
            @h(a = "platform") String platform, // 端类型
            @h(a = "sdkVersion") String sdkVersion, // 客户端 sdk 版本号
            @h(a = "productId") int productId,
            @h(a = "orderStatus") int orderStatus,

            @h(a = "appId") String appId,
            @h(a = "orderId") String orderId,
            @h(a = "timestamp") long timestamp,
            @h(a = "recordStatus") int recordStatus, // 录音状态

            @h(a = "videoDelayStatus") int videoDelayStatus, // 是否允许延时
            @h(a = "sign") String sign,
            k.a_2<DrvDashboardResponse> callback);

    /**
     * Differs from getDashboardConfig in order, since cityId comes after sdkVersion, and in
     * content: shieldStatus replaces recordStatus, and firstStart is added after sign. An argument
     * list copied between the two methods must be reordered.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/api/driverGuard/getShieldStatus")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.b_2
    void getShieldStatus(
            @h(a = "language") String language,
            @h(a = "platform") String platform, // 端类型
            @h(a = "sdkVersion") String sdkVersion, // 客户端 sdk 版本号
            @h(a = "cityId") int cityId,
            @h(a = "productId") int productId, // 业务线
            @h(a = "orderStatus") int orderStatus, // 订单状态

            @h(a = "appId") String appId,
            @h(a = "orderId") String orderId, // 订单 id
            @h(a = "timestamp") long timestamp,
            @h(a = "shieldStatus") int shieldStatus, // 当前已屏蔽的状态

            @h(a = "videoDelayStatus") int videoDelayStatus, // 是否允许延时
            @h(a = "sign") String sign,
            @h(a = "firstStart") int firstStart,
            k.a_2<DrvShieldStatusResponse> callback);

    /**
     * The smallest call: only timestamp and sign are sent, with none of the order, city or
     * language fields that the other two carry.
     */
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/api/driverGuard/getVideoDelayDuration")
    @i(a = 1)
    @com.didichuxing.foundation.net.rpc.http.a.b_2
    void getVideoDelayTime(
            @h(a = "timestamp") long timestamp,
            @h(a = "sign") String sign,
            k.a_2<DrvVideoDelayTimeResponse> callback);
}
