/*
 * Declares the three report RPCs, each addressed by the urlParameter path segment and answered
 * through a main-thread callback with a Gson-parsed result. A submission is a multipart POST
 * carrying the map's fields plus up to three files. The two history queries are GETs that put the
 * map in the query string and differ only in what comes back: a count or the item list.
 */
package com.didi.sdk.keyreport.tools;

import com.didi.sdk.keyreport.unity.fromserver.HistoryCountResult;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didi.sdk.keyreport.unity.fromserver.ReportedItems;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.File;
import java.util.HashMap;

/**
 * 上报服务：提交一条上报（带截图、相册图片与录音），查询订单已上报的数量与列表。服务按参数 op 区分请求，
 * urlParameter 接在服务地址之后（一般为空）
 */
public interface RpcServiceReport extends RpcService {

    /**
     * Each File goes out as its own part named screenshot, image or audio, next to the fields from
     * the params map.
     */
    @Post
    @Path("{urlParameter}")
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void reportImplement(@BodyParameter("") HashMap<String, Object> params,
                         @PathParameter("urlParameter") String urlParameter,
                         @BodyParameter("screenshot") File screenShot,
                         @BodyParameter("image") File galleryImage,
                         @BodyParameter("audio") File audio,
                         @TargetThread(ThreadType.MAIN) RpcService.Callback<ReportResult> callback);

    /**
     * Only the count comes back; getReportHistoryByOrder returns the entries themselves.
     */
    @Get
    @Path("{urlParameter}")
    @Deserialization(GsonDeserializer.class)
    void getReportHistoryCountByOrder(@QueryParameter("") HashMap<String, Object> params,
                                      @PathParameter("urlParameter") String urlParameter,
                                      @TargetThread(ThreadType.MAIN) RpcService.Callback<HistoryCountResult> callback);

    /**
     * ReportedListActivity calls this with op set to getreportlist, usertype added and
     * urlParameter given as "". It treats a nonzero errno or empty data as nothing reported.
     */
    @Get
    @Path("{urlParameter}")
    @Deserialization(GsonDeserializer.class)
    void getReportHistoryByOrder(@QueryParameter("") HashMap<String, Object> params,
                                 @PathParameter("urlParameter") String urlParameter,
                                 @TargetThread(ThreadType.MAIN) RpcService.Callback<ReportedItems> callback);
}
