/*
 * Static entry points for the user-profile requests. Each call builds a fresh RPC service against
 * a base URL picked from the ISTEST flag, so URL or flag changes only affect requests made
 * afterwards. fetchUserInfo turns the city and phone into request parameters. A response with
 * errno 0 is cached in UserCenterStore, then passed to the caller's callback and then to every
 * registered InfoListener. Any other response, or a transport error, reaches the same receivers as
 * failures. updateProfile and setSingleOption forward the caller's map unchanged and swap a null
 * callback for one that does nothing.
 */
package com.didi.usercenter.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.didi.sdk.util.TextUtil;
import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.listener.UserInfoListener;
import com.didi.usercenter.net.pojo.UpdateInfoResponse;
import com.didi.usercenter.net.pojo.UserInfoReqParam;
import com.didi.usercenter.store.UserCenterStore;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.Map;

public class UserInfoApi {

    private static final String defaultUrl = "https://common.intl.example.";

    /**
     * Public and mutable, and read by getBaseUrl on every request, so toggling it redirects only
     * services created after the change.
     */
    public static boolean ISTEST = false;
    private static String onlineUrl = "https://common.online.example";
    private static String testUrl = "https://common.test.example/qa";

    /**
     * A URL that TextUtil.isEmpty rejects is ignored, so the previous online URL stays in effect.
     */
    public static void setOnlineUrl(String url) {
        if (!TextUtil.isEmpty(url)) {
            onlineUrl = url;
        }
    }

    public static void setTestUrl(String url) {
        if (!TextUtil.isEmpty(url)) {
            testUrl = url;
        }
    }

    /**
     * For example, with ISTEST true, a URL set through setTestUrl is returned and onlineUrl is
     * ignored.
     */
    private static String getBaseUrl() {
        return ISTEST ? testUrl : onlineUrl;
    }


    public static void fetchUserInfo(@NonNull final Context context,
                                     @NonNull String cityId,
                                     @NonNull String phone,
                                     @NonNull final RpcService.Callback<UserInfo> callback) {
        // Nothing is reused between requests: each call creates its own factory and service proxy
        // bound to the current base URL.
        final RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        UserInfoService userInfoService = rpcServiceFactory.newRpcService(UserInfoService.class, getBaseUrl());
        Map<String, String> map = new UserInfoReqParam(context,cityId, phone).getBaseMap();
        // The raw Callback type delivers the result as Object, which onSuccess casts to UserInfo
        // before handing it to onUserInfo.
        userInfoService.fetchUserInfo(map, new RpcService.Callback() {


            @Override
            public void onSuccess(Object o) {
                onUserInfo((UserInfo) o);
            }

            // The profile is stored before anyone is notified, so the caller and listeners can
            // already read it back from UserCenterStore. A null body, or a nonzero errno such as
            // 1, is treated as failure: the caller gets a new IOException with no message and each
            // listener gets onFailure().
            public void onUserInfo(UserInfo userInfo) {
                if (userInfo != null && userInfo.getErrno() == 0) {
                    UserCenterStore.getIns().setUserInfo(context, userInfo);
                    if (callback != null) {
                        callback.onSuccess(userInfo);
                    }
                    // Listeners are notified after the caller's callback, and are notified even
                    // when callback is null.
                    for (UserInfoListener.InfoListener infoListener : UserInfoListener.getInfoListeners()) {
                        infoListener.onGetInfo(userInfo);
                    }
                    Log.i("UserInfo", "fetchUserInfo onSuccess: " + userInfo);
                } else {
                    if (callback != null) {
                        callback.onFailure(new IOException());
                    }
                    for (UserInfoListener.InfoListener infoListener : UserInfoListener.getInfoListeners()) {
                        infoListener.onFailure();
                    }
                }

            }

            // Transport failures pass the original exception through to the caller. Listeners only
            // learn that the request failed.
            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
                for (UserInfoListener.InfoListener infoListener : UserInfoListener.getInfoListeners()) {
                    infoListener.onFailure();
                }
            }
        });

    }

    public static void updateProfile(Context context,
                                     Map<String, String> paramMap,
                                     RpcService.Callback<UpdateInfoResponse> callback) {
        final RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        UserInfoService userInfoService = rpcServiceFactory.newRpcService(UserInfoService.class, getBaseUrl());
        if (callback == null) {
            // no caller callback: the result is ignored
            callback = new RpcService.Callback<UpdateInfoResponse>() {
                @Override
                public void onSuccess(UpdateInfoResponse updateInfoResponse) {
                }

                @Override
                public void onFailure(IOException e) {

                }
            };
        }
        // paramMap is not checked or copied here; its entries go to the service exactly as given.
        userInfoService.updateProfile(paramMap, callback);
    }

    /**
     * Same flow as updateProfile; only the endpoint and request encoding defined in
     * UserInfoService differ.
     */
    public static void setSingleOption(Context context,
                                       Map<String, String> paramMap,
                                       RpcService.Callback<UpdateInfoResponse> callback) {
        final RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        UserInfoService userInfoService = rpcServiceFactory.newRpcService(UserInfoService.class, getBaseUrl());
        if (callback == null) {
            // no caller callback: the result is ignored
            callback = new RpcService.Callback<UpdateInfoResponse>() {
                @Override
                public void onSuccess(UpdateInfoResponse updateInfoResponse) {
                }

                @Override
                public void onFailure(IOException e) {

                }
            };
        }
        userInfoService.setSingleOption(paramMap, callback);
    }

}
