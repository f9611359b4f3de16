/*
 * Declares the two GET endpoints of the reminder settings screen for the RPC framework. The
 * annotations flatten the map into query parameters, parse the reply with Gson and deliver the
 * callback on the main thread. Both replies parse into the same settings model, so a save reply
 * can stand in for a fresh list.
 */
package com.didi.carmate.common.widget.notification.request;

import com.didi.carmate.common.widget.notification.model.BtsDrvNotificationSettingModel;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * 司机提醒设置页的请求：设置列表与修改一项设置，两者都返回整个设置列表。
 */
public interface IBtsNotificationSettingRpcService extends RpcService {

    /**
     * Relative paths, joined to the base url given when the service is created.
     */
    String PATH_LIST = "userapi/remind/driver/settinglist";
    String PATH_SET = "userapi/remind/driver/setsetting";

    /**
     * 司机系统通知开关列表
     */
    @Get
    @Path(PATH_LIST)
    @Deserialization(GsonDeserializer.class)
    void btsDrvNotificationSettingRequest(@QueryParameter("") Map<String, Object> param,
                                          @TargetThread(ThreadType.MAIN) Callback<BtsDrvNotificationSettingModel> callback);

    /**
     * 系统通知设置接口：type 与 status（开关）/ value（滑块）/ select（选项）之一
     */
    @Get
    @Path(PATH_SET)
    @Deserialization(GsonDeserializer.class)
    void btsNotificationSettingSendRequest(@QueryParameter("") Map<String, Object> param,
                                           @TargetThread(ThreadType.MAIN) Callback<BtsDrvNotificationSettingModel> callback);
}
