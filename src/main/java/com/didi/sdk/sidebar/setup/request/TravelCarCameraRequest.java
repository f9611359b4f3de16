/*
 * Sends the logged-in user's driving-camera monitor state to the server through a
 * TravelCarCameraService RPC client bound to URL. Each call passes LoginFacade's current uid and
 * token. One instance is created lazily from the application context. syncFromServer fetches the
 * current state and, when the reply code is 0, stores monitorStatus under
 * SideBarConfiger.CAR_CAMERA_STATE through SideBarConfigeSpManager.
 */
package com.didi.sdk.sidebar.setup.request;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.setup.model.TravelCarCameraResponse;
import com.didi.sdk.sidebar.setup.service.TravelCarCameraService;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;

/**
 * 修改后台对行车摄像设备的监控状态
 */
public class TravelCarCameraRequest {
    public final static String URL = "https://iov.rideco.example";
    public final static String TEST_URL = "http://10.0.50.129:8080/";
    private final TravelCarCameraService service;
    private static TravelCarCameraRequest instance;
    private Context context;

    /**
     * Builds the RPC proxy once per instance. The context kept here is later used to reach the
     * shared-preference store in saveMonitorState.
     */
    private TravelCarCameraRequest(Context context) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        service = factory.newRpcService(TravelCarCameraService.class, URL);
        this.context = context;
    }

    public static TravelCarCameraRequest getInstance(Context context) {
        if (instance == null) {
            // The static instance holds the application context rather than the caller's, so it
            // does not keep an Activity alive.
            instance = new TravelCarCameraRequest(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isDebugMode() {
        return "debug".equalsIgnoreCase("debug");
    }

    /**
     * The action value is forwarded unchanged to the setting endpoint, together with the uid and
     * token read at call time.
     */
    public void updateUserTravelCarCameraInSetting(int action, RpcService.Callback<TravelCarCameraResponse> callback) {
        service.updateMonitorStateInSetting(action, LoginFacade.getUid(), LoginFacade.getToken(), callback);
    }

    /**
     * action 1:开通;2:关闭
     */
    public void openUserTravelCarCameraOnService(RpcService.Callback<TravelCarCameraResponse> callback) {
        service.updateMonitorStateOnService(1, LoginFacade.getUid(), LoginFacade.getToken(), callback);
    }

    public void closeUserTravelCarCameraOnService(RpcService.Callback<TravelCarCameraResponse> callback) {
        service.updateMonitorStateOnService(2, LoginFacade.getUid(), LoginFacade.getToken(), callback);
    }

    /**
     * The reply is handled only on success; a failure is ignored, so the stored state keeps its
     * last value.
     */
    public  void syncFromServer() {
        service.requestMonitorState(LoginFacade.getUid(), LoginFacade.getToken(), new RpcService.Callback<TravelCarCameraResponse>() {

            @Override
            public void onSuccess(TravelCarCameraResponse response) {
                saveMonitorState(response);
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
    }

    private void saveMonitorState(TravelCarCameraResponse response) {
        // A non-zero code leaves the previously saved monitor state untouched.
        if (response.code == 0) {
            SideBarConfigeSpManager.getInstance(context).put(SideBarConfiger.CAR_CAMERA_STATE, response.monitorStatus);
        }
    }
}
