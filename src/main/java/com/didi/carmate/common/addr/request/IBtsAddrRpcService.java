package com.didi.carmate.common.addr.request;

import com.didi.carmate.common.addr.model.BtsAddrAddInitResult;
import com.didi.carmate.common.addr.model.BtsAddrAddResult;
import com.didi.carmate.common.addr.model.BtsAddrDeleteResult;
import com.didi.carmate.common.addr.model.BtsAddrGetListResult;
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
 * Common address (常用路线) requests of the address pages. Every call is a GET whose params go
 * whole into the query; answers are read as JSON into the callback's type on the main thread.
 */
public interface IBtsAddrRpcService extends RpcService {

    String PATH_GET_LIST = "routeapi/base/user/getlist";
    String PATH_ADD_INIT = "routeapi/base/user/addinit";
    String PATH_ADD = "routeapi/base/user/add";
    String PATH_UPDATE = "routeapi/base/user/edit";
    String PATH_DELETE = "routeapi/base/user/delete";

    /**
     * 获取地址列表接口
     */
    @Get
    @Path(PATH_GET_LIST)
    @Deserialization(GsonDeserializer.class)
    void btsAddrGetListRequest(@QueryParameter("") Map<String, Object> param,
                               @TargetThread(ThreadType.MAIN) Callback<BtsAddrGetListResult> callback);

    /**
     * 添加路线页面初始化
     */
    @Get
    @Path(PATH_ADD_INIT)
    @Deserialization(GsonDeserializer.class)
    void btsAddrAddInitRequest(@QueryParameter("") Map<String, Object> param,
                               @TargetThread(ThreadType.MAIN) Callback<BtsAddrAddInitResult> callback);

    /**
     * 添加地址接口
     */
    @Get
    @Path(PATH_ADD)
    @Deserialization(GsonDeserializer.class)
    void btsAddrAddRequest(@QueryParameter("") Map<String, Object> param,
                           @TargetThread(ThreadType.MAIN) Callback<BtsAddrAddResult> callback);

    /**
     * 编辑地址接口
     */
    @Get
    @Path(PATH_UPDATE)
    @Deserialization(GsonDeserializer.class)
    void btsAddrUpdateRequest(@QueryParameter("") Map<String, Object> param,
                              @TargetThread(ThreadType.MAIN) Callback<BtsAddrAddResult> callback);

    /**
     * 删除地址接口
     */
    @Get
    @Path(PATH_DELETE)
    @Deserialization(GsonDeserializer.class)
    void btsAddrDeleteRequest(@QueryParameter("") Map<String, Object> param,
                              @TargetThread(ThreadType.MAIN) Callback<BtsAddrDeleteResult> callback);
}
