/*
 * Stand-in for the side-bar SDK's dash-camera service (com.didi.sdk.sidebar.setup.service): the
 * monitoring state of the user's in-car camera, read and changed (action 1 on, 2 off) from the
 * settings page or from the service page. The local backend answers it.
 */
package com.didi.sdk.sidebar.setup.service;

import com.didi.sdk.sidebar.setup.model.TravelCarCameraResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

public interface TravelCarCameraService extends RpcService {

    @Get
    @Path("/car_camera/setting/update")
    @Deserialization(GsonDeserializer.class)
    void updateMonitorStateInSetting(@QueryParameter("action") int action, @QueryParameter("uid") String uid,
                                     @QueryParameter("token") String token,
                                     @TargetThread(ThreadType.MAIN) RpcService.Callback<TravelCarCameraResponse> callback);

    @Get
    @Path("/car_camera/service/update")
    @Deserialization(GsonDeserializer.class)
    void updateMonitorStateOnService(@QueryParameter("action") int action, @QueryParameter("uid") String uid,
                                     @QueryParameter("token") String token,
                                     @TargetThread(ThreadType.MAIN) RpcService.Callback<TravelCarCameraResponse> callback);

    @Get
    @Path("/car_camera/state")
    @Deserialization(GsonDeserializer.class)
    void requestMonitorState(@QueryParameter("uid") String uid, @QueryParameter("token") String token,
                             @TargetThread(ThreadType.MAIN) RpcService.Callback<TravelCarCameraResponse> callback);
}
