/*
 * Drives the guide step of face verification: checkFaceParams validates the DiFaceParam from the
 * launching Intent, copies it into a GuideParam and fetches guide info through a lazily built
 * GuideModel. The response is routed by business code and plan code to the matching IGuideView
 * callback. For the two face plans, a liveness license is first taken from the network on a worker
 * thread and then checked on the UI thread. The last response is kept in guideResult, which
 * getSessionId and getGuideResult read.
 */
package com.didichuxing.diface.biz.guide.P;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.biz.guide.IGuideView;
import com.didichuxing.diface.biz.guide.M.GuideModel;
import com.didichuxing.diface.biz.guide.M.GuideParam;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.BasePresenter;
import com.didichuxing.diface.utils.DFLogger;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.LivenessLicenseManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidePresenter extends BasePresenter<IGuideView> {

    /**
     * requestGuideInfo writes to this without a null check, so checkFaceParams must have passed
     * validation before any retry.
     */
    private GuideParam guideParam;
    /**
     * Set from every successful HTTP response, whatever its business code, and null before the
     * first one.
     */
    private GuideResult guideResult;
    private GuideModel guideModel;

    public GuidePresenter(IGuideView iGuideView) {
        super(iGuideView);
    }

    /**
     * Stops at the first failed check and reports it through onFaceParamsError; only a non-null
     * parameter with no denied permissions reaches the network request.
     */
    public void checkFaceParams(Intent intent) {
        DiFaceParam faceParam = (DiFaceParam) intent.getSerializableExtra("face_params");
        if (faceParam == null) {
            getView().onFaceParamsError(new DiFaceResult(DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT));
            return;
        }
        String[] permissions = faceParam.getPermissionDenied();
        // Denied permissions go back in the result's extra map under permission_denied, so the
        // caller learns which ones blocked the flow.
        if (permissions != null && permissions.length > 0) {
            Map<String, Object> others = new HashMap<>();
            others.put("permission_denied", permissions);
            getView().onFaceParamsError(
                    new DiFaceResult(null, DiFaceResult.ResultCode.USER_PERMISSION_NOT_GRANTED, others));
            return;
        }
        this.guideParam = new GuideParam();
        guideParam.bizCode = faceParam.getBizCode();
        guideParam.token = faceParam.getToken();
        guideParam.userInfo = faceParam.getUserInfo();
        guideParam.lat = faceParam.getLat();
        guideParam.lng = faceParam.getLng();
        guideParam.a3 = faceParam.getA3();
        guideParam.data = faceParam.getData();
        guideParam.sdkVersion = "2.0.5";
        requestGuideInfo();
    }

    /**
     * Notifies the view, reports event "8", then posts the request; onFailed in the anonymous
     * callback is also the common exit for every failure found later while handling a response.
     */
    public void requestGuideInfo() {
        getView().onStartFetchGuideInfo();
        if (guideModel == null) {
            guideModel = new GuideModel(getView().getVContext());
        }
        DiFaceFacade.getInstance().report("8");
        // Replaces data with the JSON body that embeds the previous data value under "data", so
        // each call nests the body built by the call before.
        guideParam.data = buildRequestJson(guideParam);
        guideModel.fetchGuideInfo(guideParam, new AbsHttpCallback() {
            @Override
            protected void onSuccess(BaseResult baseResult) {
                handleGuideResult((GuideResult) baseResult);
            }

            @Override
            protected void onFailed(int code, String msg) {
                // Failures are reported under event "9" with result set to code:msg, for example
                // code 4 with the license message gives "4:face++ sdk author failed".
                Map<String, Object> params = new HashMap<>();
                params.put("result", code + ":" + msg);
                DiFaceFacade.getInstance().report("9", params, null);

                DFLogger.v("guide failed as: " + code + ", " + msg);
                getView().onFetchGuideInfoError(code, msg);
            }

            // Stores the response and stamps it with the request token before branching, so
            // getSessionId and getGuideResult see it even when the business code leads to an
            // error.
            protected void handleGuideResult(final GuideResult guideBaseResult) {
                guideResult = guideBaseResult;
                guideResult.token = guideParam.token;

                int bizCode = guideResult.data.code;
                String bizMsg = guideResult.data.message;
                GuideResult.Result result = guideBaseResult.data.result;
                DFLogger.v("get guide info success -> " + bizCode + " : " + bizMsg);

                // Only code 100000 goes on to plan selection; 100005 and 100006 go to the appeal
                // callbacks, and any other code is passed to onFailed with the server's code and
                // message.
                if (bizCode == 100000) {

                    String ortType = result.flipCameraType;
                    if (ortType != null) {
                    }

                    guideBaseResult.token = guideParam.token;
                    final int plan_code = result.plan_code;
                    final String userName = result.user_name;

                    // Plan codes other than the two face plans end in onFailed with -2, the
                    // tencent plan included.
                    if (plan_code == GuideResult.PLAN_TENCENT) {
                        onFailed(-2, "tencent is deprecated");
                    } else if (plan_code == GuideResult.PLAN_FACE_PLUS_SINGLE ||
                            plan_code == GuideResult.PLAN_FACE_PLUS_GROUP) {
                        DFLogger.v("plan face++, start authorize");
                        // The license fetch makes a network call, so it runs on a new thread; the
                        // license check and the view callbacks are posted back to the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final Manager manager = new Manager(getView().getVContext());
                                    final LivenessLicenseManager licenseManager = new LivenessLicenseManager(getView().getVContext());
                                    manager.registerLicenseManager(licenseManager);
                                    String imei = SystemUtil.getIMEI();
                                    manager.takeLicenseFromNetwork(imei);
                                    UiThreadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A positive value from checkCachedLicense counts as a
                                            // valid license; zero or negative is treated as an
                                            // authorization failure with code 4.
                                            boolean isLicenseValid = (licenseManager.checkCachedLicense() > 0);
                                            if (isLicenseValid) {
                                                DFLogger.v("liveness licence check success");
                                                // Success also needs a non-empty user name, which
                                                // becomes the onFetchGuideInfoSuccess argument; an
                                                // empty one fails with -2.
                                                if (!TextUtils.isEmpty(userName)) {
                                                    Map<String, Object> params = new HashMap<>();
                                                    params.put("result", "success");
                                                    DiFaceFacade.getInstance().report("9", params, null);
                                                    getView().onFetchGuideInfoSuccess(userName);
                                                } else {
                                                    DFLogger.e("user name is null");
                                                    onFailed(-2, "user name is null");
                                                }
                                            } else {
                                                DFLogger.v("liveness licence check failed");
                                                onFailed(4, "face++ sdk author failed");
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // Any exception while building the managers or taking the
                                    // license fails the same way as an invalid license, with code
                                    // 4.
                                    DFLogger.v("liveness licence check failed with exception: " + e.getMessage());
                                    onFailed(4, "face++ sdk author failed");
                                }
                            }
                        }).start();
                    } else {
                        onFailed(-2, "impossible to reach a plan code: " + plan_code);
                    }
                } else if (bizCode == 100005) {
                    getView().onAppealUnderway();
                } else if (bizCode == 100006) {
                    // Appeal details come from result.appealInfo, and the request token is what
                    // gets passed as the view's sessionId argument.
                    String faceSessionId = guideResult.data.result.appealInfo.faceSessionId;
                    String idCard = guideResult.data.result.appealInfo.idCard;
                    String name = guideResult.data.result.appealInfo.name;
                    String failedReason = guideResult.data.result.appealInfo.auditErrorReason;
                    getView().onAppealFailed(guideResult.token, failedReason, faceSessionId, idCard, name);
                } else {
                    onFailed(bizCode, bizMsg);
                }
            }
        });
    }

    /**
     * Collects device and app details plus location, a3 and the caller's data into one JSON
     * object; a null param yields "{}", and a JSONException keeps the fields put so far.
     */
    private String buildRequestJson(GuideParam guideParam) {
        JSONObject json = new JSONObject();
        if (guideParam != null) {
            String appVersion = SystemUtil.getVersionName(getView().getVContext());
            // For example Android 9, package a.b and version 1.2 give "Android/9 a.b/1.2".
            String userAgent = String.format("Android/%s %s/%s",
                    Build.VERSION.RELEASE, getView().getVContext().getPackageName(), appVersion);

            try {
                json.put("appVersion", appVersion);
                json.put("userAgent", userAgent);
                json.put("supplierAppversion", Detector.getVersion());
                json.put("model", SystemUtil.getModel());
                json.put("recordTime", System.currentTimeMillis());
                json.put("imei", SystemUtil.getIMEI(getView().getVContext()));
                json.put("lat", guideParam.lat);
                json.put("lng", guideParam.lng);
                json.put("a3", guideParam.a3);
                json.put("data", guideParam.data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }


    public String getSessionId() {
        // Null until a response has been stored; afterwards it reads session_id from that
        // response's result.
        return guideResult != null ? guideResult.data.result.session_id : null;
    }

    public void startBioassay() {
        getView().onStartBioassay();
    }

    public GuideResult getGuideResult() {
        return guideResult;
    }
}
