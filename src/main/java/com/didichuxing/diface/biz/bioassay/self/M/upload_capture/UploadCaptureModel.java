/*
 * Uploads a liveness session's captured images in one request. upload2 serializes a param object
 * that holds only the session id to JSON and passes that JSON to HttpUtils for a query map and a
 * body map. It adds each image file to the body map under its paired key and hands both maps to
 * IUploadCaptureRequester.upload. The result or IOException goes back to the caller's
 * AbsHttpCallback through HttpUtils. All callers of getInstance share one instance.
 */
package com.didichuxing.diface.biz.bioassay.self.M.upload_capture;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.net.rpc.http.a.e_2;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;
import com.didichuxing.foundation.rpc.l;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// 用于以抓拍图形式上传活体数据
public class UploadCaptureModel {
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UploadCaptureModel instance;
    private Context context;

    private UploadCaptureModel(Context context) {
        // Only the application context is kept, so the long-lived singleton does not keep the
        // caller's own context.
        this.context = context.getApplicationContext();
    }

    /**
     * The context counts only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static UploadCaptureModel getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadCaptureModel.class) {
                if (instance == null) {
                    instance = new UploadCaptureModel(context);
                }
            }
        }
        return instance;
    }

    public void upload2(String sessionId, List<String> imageKeys, List<File> imageFiles,
                        final AbsHttpCallback<UploadCaptureResult> callback) {
        // A new requester is built on every call, bound to the URL that HttpUtils builds for this
        // endpoint name.
        IUploadCaptureRequester requester = new l(context)
                .a(IUploadCaptureRequester.class, HttpUtils.buildUrl("risk_face_data_burial_capture_push"));

        UploadCaptureParam uploadCaptureParam = new UploadCaptureParam();
        uploadCaptureParam.sessionId = sessionId;
        Gson gson = new Gson();
        String content = gson.toJson(uploadCaptureParam);
        Map<String, Object> map = HttpUtils.toQueryParams(content);
        Map<String, Object> reuseExtras = HttpUtils.toBodyParams(content);
        // Fall back to an empty map when toBodyParams gives null, so the image loop below can
        // always put into it.
        if (reuseExtras == null) {
            reuseExtras = new TreeMap<>();
        }
        // Keys and files are paired by index. If either list is null or the sizes differ, no
        // images are attached and the request still goes out with only the session fields. A
        // repeated key keeps the file from its last index.
        if (imageKeys != null && imageFiles != null && imageKeys.size() == imageFiles.size()) {
            for (int i = 0; i < imageKeys.size(); i++) {
                reuseExtras.put(imageKeys.get(i), imageFiles.get(i));
            }
        }
        // Taken before sending so the success branch can log the elapsed time; failures are not
        // timed.
        final long startTime = System.currentTimeMillis();
        requester.upload(map, reuseExtras, new k.a_2<UploadCaptureResult>() {
            @Override
            public void a(UploadCaptureResult uploadCaptureResult) {
                HttpUtils.deliverSuccess(callback, uploadCaptureResult);
                LogUtils.log("upload consume: " + (System.currentTimeMillis() - startTime) + "ms");
            }

            @Override
            public void a(IOException e) {
                HttpUtils.deliverFailure(callback, e);
            }
        });
    }

    /**
     * Declared with the multipart/form-data content type. Its callback gets either an
     * UploadCaptureResult or an IOException, and upload2 forwards both to its caller.
     */
    public interface IUploadCaptureRequester extends k {
        @e_2(a = "multipart/form-data")
        @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
        @j(a = com.didichuxing.foundation.net.http.l.class)
        void upload(@h(a = "") Map<String, Object> map,
                    @com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> reuseExtra,
                    k.a_2<UploadCaptureResult> callback);
    }
}
