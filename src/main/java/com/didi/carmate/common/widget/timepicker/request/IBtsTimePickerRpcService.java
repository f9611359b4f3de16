package com.didi.carmate.common.widget.timepicker.request;

import com.didi.carmate.common.widget.timepicker.model.BtsTimePickerInfo;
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
 * 时间选择器的可选时间：通用（乘客/发单）与司机常用路线两种，都返回 {@link BtsTimePickerInfo}。
 */
public interface IBtsTimePickerRpcService extends RpcService {

    String PATH_USER = "routeapi/base/user/timepicker";
    String PATH_DRIVER = "routeapi/base/driver/timepicker";

    @Get
    @Path(PATH_USER)
    @Deserialization(GsonDeserializer.class)
    void btsUserTimePickerRequest(@QueryParameter("") Map<String, Object> param,
                                  @TargetThread(ThreadType.MAIN) Callback<BtsTimePickerInfo> callback);

    @Get
    @Path(PATH_DRIVER)
    @Deserialization(GsonDeserializer.class)
    void btsDriverTimePickerRequest(@QueryParameter("") Map<String, Object> param,
                                    @TargetThread(ThreadType.MAIN) Callback<BtsTimePickerInfo> callback);
}
