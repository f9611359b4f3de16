/*
 * RPC interface for the driver auto-accept settings, with one GET that fetches the settings detail
 * and one GET that saves them. Each method puts the whole parameter map into the query string,
 * parses the reply with Gson and runs the callback on the main thread. Because of that,
 * AutoAcceptController can touch views directly in its callbacks.
 */
package com.didi.carmate.common.widget.autoaccept.request;

import com.didi.carmate.common.widget.autoaccept.model.BtsAutoAcceptInfo;
import com.didi.carmate.common.widget.autoaccept.model.BtsAutoAcceptResult;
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
 * 司机自动接单设置页的请求：详情（设置项）与提交设置。参数整体放进 query，结果在主线程回调。
 */
public interface IBtsAutoAcceptRpcService extends RpcService {

    /**
     * Both paths are relative to the base URL given when the service is created.
     */
    String PATH_DETAIL = "routeapi/autoaccept/driver/getsetting";
    /**
     * Saving also uses GET, so the controller's settings JSON is sent in the query string.
     */
    String PATH_SET = "routeapi/autoaccept/driver/setsetting";

    /**
     * 司机自动接单详情接口
     */
    @Get
    @Path(PATH_DETAIL)
    @Deserialization(GsonDeserializer.class)
    void btsAutoAcceptDetailRequest(@QueryParameter("") Map<String, Object> param,
                                    @TargetThread(ThreadType.MAIN) Callback<BtsAutoAcceptInfo> callback);

    /**
     * 司机自动接单设置接口
     */
    @Get
    @Path(PATH_SET)
    @Deserialization(GsonDeserializer.class)
    void btsAutoAcceptSetRequest(@QueryParameter("") Map<String, Object> param,
                                 @TargetThread(ThreadType.MAIN) Callback<BtsAutoAcceptResult> callback);
}
