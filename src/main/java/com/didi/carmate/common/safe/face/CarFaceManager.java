/*
 * Runs a car-photo check in two steps. The DiFace SDK captures and recognises the car, and only
 * when it succeeds does verify send BtsCarFaceVerifyRequest with the SDK's session id. Each
 * outcome shown here ends in one onFaceResult call: errNo 0 with the response data and orderId
 * when the server succeeds, ERR_CANCEL when the user cancelled recognition, and ERR_FAILED for
 * every other failure. The singleton holds no mutable state, so checks that run at the same time
 * share no data.
 */
package com.didi.carmate.common.safe.face;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.carmate.common.safe.face.model.BtsCarFaceDetectResult;
import com.didi.carmate.common.safe.face.request.BtsCarFaceVerifyRequest;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;

/**
 * 车辆照片核验：先由识别 SDK 拍摄并识别车辆，识别通过后请求服务端核验，结果交给 Callback。
 */
public final class CarFaceManager {

    private static final String TAG = "CarFaceManager";

    /** 识别或核验失败 */
    public static final int ERR_FAILED = 1;
    /** 用户取消识别（不再提示） */
    public static final int ERR_CANCEL = 2;

    /** 默认业务码 */
    private static final int DEFAULT_BIZ_CODE = 10001;

    private static final CarFaceManager INSTANCE = new CarFaceManager();

    /**
     * 核验结果：data 与 checkOrderId 都有值时为通过，否则 errNo 说明原因。
     */
    public interface Callback {
        void onFaceResult(BtsCarFaceDetectResult.Data data, String checkOrderId, int errNo);
    }

    private CarFaceManager() {
    }

    public static CarFaceManager getInstance() {
        return INSTANCE;
    }

    public void detect(Activity activity, final String bizCode, String token, final String orderId, boolean isDebug,
                       final String data, final String step, final Callback callback) {
        // Returns without any callback when activity or callback is null.
        if (activity == null || callback == null) {
            return;
        }
        DiFaceParam param = new DiFaceParam();
        // The SDK needs a number; the raw bizCode string is what goes to the server later.
        param.setBizCode(parseBizCode(bizCode));
        param.setToken(token);
        param.setData(data);
        Logger.get().info(TAG, "detect order " + orderId + (isDebug ? " (debug)" : ""));
        DiFace.recognize(param, new DiFace.FaceResultListener() {
            @Override
            public void onResult(DiFaceResult result) {
                // A null result counts as a failure, the same as any non-success code.
                if (result == null || result.resultCode != DiFaceResult.ResultCode.SUCCESS) {
                    // Only USER_CANCEL becomes ERR_CANCEL, so the caller can skip the failure
                    // prompt.
                    boolean cancel = result != null && result.resultCode == DiFaceResult.ResultCode.USER_CANCEL;
                    callback.onFaceResult(null, null, cancel ? ERR_CANCEL : ERR_FAILED);
                    return;
                }
                // Reuses the same step and data that were given to the SDK, together with the
                // SDK's session id.
                verify(orderId, bizCode, result.getSessionId(), step, data, callback);
            }
        });
    }

    private void verify(final String orderId, String bizCode, String sessionId, String step, String data,
                        final Callback callback) {
        RpcManager.getInstance().executeRequest(new BtsCarFaceVerifyRequest(orderId, bizCode, sessionId, step, data),
                new ResponseCallbackAdapter<BtsCarFaceDetectResult>(new ResponseCallback<BtsCarFaceDetectResult>() {
                    @Override
                    public void onSuccess(BtsCarFaceDetectResult response) {
                        // checkOrderId is the order id of the request; errNo 0 marks success.
                        callback.onFaceResult(response.data, orderId, 0);
                    }

                    @Override
                    public void onFailure(BtsCarFaceDetectResult response) {
                        // A server-side failure and a network error both become ERR_FAILED.
                        callback.onFaceResult(null, null, ERR_FAILED);
                    }

                    @Override
                    public void onError(int networkError, String errorMsg) {
                        callback.onFaceResult(null, null, ERR_FAILED);
                    }
                }) {
                });
    }

    /**
     * Examples: "20003" gives 20003, while null, "", "abc" or "99999999999" (too big for an int,
     * so parseInt throws) give 10001.
     */
    private static int parseBizCode(String bizCode) {
        if (!TextUtils.isEmpty(bizCode)) {
            try {
                return Integer.parseInt(bizCode);
            } catch (NumberFormatException ignored) {
                // 非数字业务码按默认处理
            }
        }
        return DEFAULT_BIZ_CODE;
    }
}
