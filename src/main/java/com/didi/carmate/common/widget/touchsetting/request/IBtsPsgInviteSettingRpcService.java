/*
 * Declares the two GET calls of the passenger invite-alert settings: one reads the settings and
 * one changes a notify setting. Both take a map of query values, decode the answer with Gson and
 * mark their callbacks for the main thread.
 */
package com.didi.carmate.common.widget.touchsetting.request;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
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
 * 乘客被邀提醒设置：读取各提醒渠道的设置、修改一个渠道的开关
 */
public interface IBtsPsgInviteSettingRpcService extends RpcService {

    /**
     * Relative path of the settings read.
     */
    String PATH_SETTINGS = "userapi/invite/passenger/getsetting";
    /**
     * Relative path of the call that changes one notify setting.
     */
    String PATH_SET = "userapi/invite/passenger/setnotify";

    /**
     * 获取乘客被邀提醒设置
     */
    @Get
    @Path(PATH_SETTINGS)
    @Deserialization(GsonDeserializer.class)
    void btsPsgInviteSettingsRequest(@QueryParameter("") Map<String, Object> param,
                                     @TargetThread(ThreadType.MAIN) Callback<BtsPsgAlertSettingsInfo> callback);

    /**
     * 设置乘客是否接受被邀：notify_type 与 status
     */
    @Get
    @Path(PATH_SET)
    @Deserialization(GsonDeserializer.class)
    void btsPsgInviteNotifySetRequest(@QueryParameter("") Map<String, Object> param,
                                      @TargetThread(ThreadType.MAIN) Callback<BtsBaseAlertInfoObject> callback);
}
