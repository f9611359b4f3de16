/*
 * Declares three calls against the internet-alarm-center video alarm endpoints: one to the "add"
 * path, one to "state" and one to "disconnect". Every method returns void and takes a callback as
 * its last parameter, so results arrive only through that callback, typed as SgBaseModel wrapping
 * VideoCallModel (add, disconnect) or VideoCallStatus (state). checkStatus and hangUpCall both
 * identify a call by the same sessionId int and callId String pair, which callOut does not take.
 * Every call also carries a "sign" string.
 */
package com.didi.saga.videoalarm.net.svc;

import com.didi.saga.videoalarm.net.SgInterceptor;
import com.didi.saga.videoalarm.net.model.SgBaseModel;
import com.didi.saga.videoalarm.net.model.VideoCallModel;
import com.didi.saga.videoalarm.net.model.VideoCallStatus;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.e_2;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.i;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.annotation.l;
import com.didichuxing.foundation.rpc.k;

/**
 * The interceptor class and the value 30 * 1000 (30000) are attached to the interface itself, so
 * they cover all three methods rather than any single one.
 */
@e_2(a = SgInterceptor.class)
@l(a = 30 * 1000)
public interface ICallMgrService extends k {

    @f(a = "/internet-alarm-center/api/alarm/video/add")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @com.didichuxing.foundation.net.rpc.http.a.e_2
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @i(a = 1)
    void callOut(@com.didichuxing.foundation.rpc.annotation.a_2(a = "uid") String driverId,
                 @com.didichuxing.foundation.rpc.annotation.a_2(a = "orderId") String orderId,
                 @com.didichuxing.foundation.rpc.annotation.a_2(a = "orderState") int orderState,
                 @com.didichuxing.foundation.rpc.annotation.a_2(a = "phone") String callPhone,
                 @com.didichuxing.foundation.rpc.annotation.a_2(a = "bizId") int bizId,
                 @com.didichuxing.foundation.rpc.annotation.a_2(a = "cityId") int cityId,
                 @com.didichuxing.foundation.rpc.annotation.a_2(a = "address") String address,
                 @com.didichuxing.foundation.rpc.annotation.a_2(a = "lat") String lat,
                 @com.didichuxing.foundation.rpc.annotation.a_2(a = "lng") String lng,
                 @com.didichuxing.foundation.rpc.annotation.a_2(a = "role") int role,
                 @com.didichuxing.foundation.rpc.annotation.a_2(a = "sign") String sign,
                 @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<SgBaseModel<VideoCallModel>> callBack);


    /**
     * 轮询通话状态
     */
    @f(a = "/internet-alarm-center/api/alarm/video/state")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @com.didichuxing.foundation.net.rpc.http.a.e_2
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    void checkStatus(@com.didichuxing.foundation.rpc.annotation.a_2(a = "sessionId") int sessionId,
                     @com.didichuxing.foundation.rpc.annotation.a_2(a = "callId") String callId,
                     @com.didichuxing.foundation.rpc.annotation.a_2(a = "sign") String sign,
                     @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<SgBaseModel<VideoCallStatus>> callBack);


    /**
     * 挂断接口
     */
    @f(a = "/internet-alarm-center/api/alarm/video/disconnect")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @com.didichuxing.foundation.net.rpc.http.a.e_2
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    void hangUpCall(@com.didichuxing.foundation.rpc.annotation.a_2(a = "sessionId") int sessionId,
                    @com.didichuxing.foundation.rpc.annotation.a_2(a = "callId") String callId,
                    @com.didichuxing.foundation.rpc.annotation.a_2(a = "lat") String lat,
                    @com.didichuxing.foundation.rpc.annotation.a_2(a = "lng") String lng,
                    @com.didichuxing.foundation.rpc.annotation.a_2(a = "address") String address,
                    @com.didichuxing.foundation.rpc.annotation.a_2(a = "sign") String sign,
                    @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<SgBaseModel<VideoCallModel>> callBack);

}
