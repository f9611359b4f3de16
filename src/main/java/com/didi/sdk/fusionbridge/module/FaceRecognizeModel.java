/*
 * Runs a face detection session on behalf of a web page. faceRecognize copies fields from the
 * page's JSON into a guide parameter object, fills in missing coordinates from the last known
 * location and a missing token from the login facade, then starts detection with the context given
 * to the constructor. When the detection SDK reports back, the result is turned into a JSON object
 * and handed to the page's callback.
 */
package com.didi.sdk.fusionbridge.module;

import android.content.Context;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.dface.DFaceSDK;
import com.didi.sdk.dface.model.DFaceResult;
import com.didi.sdk.dface.model.GuideParam;
import com.didi.sdk.dface.net.DFaceConfig;
import com.didi.sdk.map.LocationPerformer;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognizeModel {
    private static final String TAG = "FaceRecognizeModel";
    /**
     * Context handed to the detection SDK on every faceRecognize call.
     */
    private Context context;

    public FaceRecognizeModel(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void faceRecognize(JSONObject shareObj, final CallbackFunction callback) {
        GuideParam guideParam = new GuideParam();
        // optInt yields 0 for an absent or non-numeric bizCode, and the same holds for
        // productType, so these default to 0 instead of failing.
        guideParam.bizCode = shareObj.optInt("bizCode");
        // String fields use a null fallback so the later checks can tell an absent value from a
        // supplied one.
        guideParam.token = shareObj.optString("token",null);
        guideParam.lat = shareObj.optString("lat",null);
        guideParam.lng = shareObj.optString("lng",null);
        guideParam.productType = shareObj.optInt("productType");
        guideParam.a3 = shareObj.optString("a3",null);
        guideParam.bizEventPrefix = shareObj.optString("bizEventPrefix",null);
        guideParam.apolloName = shareObj.optString("apolloName",null);
        guideParam.data = shareObj.optString("data",null);//拍摄和上传过程传输的数据，可选
        guideParam.userInfo = shareObj.optString("userInfo",null);//姓名和证件号,可选

        // The log flag is false when absent, so nothing is logged unless the page asks for it.
        final boolean logEnabled = shareObj.optBoolean("log");
        if (logEnabled) {
            Log.d(TAG, "shareObj = " + shareObj);
        }

        // The last location is read once and reused for both coordinates.
        DIDILocation location = LocationPerformer.getInstance().getLastLocation();

        // Only an absent coordinate is replaced; a value sent by the page wins. For example, a
        // page sending only lng gets lat from the device fix and keeps its own lng.
        if(location != null && guideParam.lat == null) {
            guideParam.lat = String.valueOf(location.getLatitude());
            if(logEnabled) {
                Log.d(TAG, "reset location,lat = " + guideParam.lat);
            }
        }

        if(location != null && guideParam.lng == null) {
            guideParam.lng = String.valueOf(location.getLongitude());
            if(logEnabled) {
                Log.d(TAG, "reset location,lng = " + guideParam.lng);
            }
        }

        // A missing token falls back to the logged-in user's token from the facade.
        if(guideParam.token == null ){
            guideParam.token = LoginFacade.getToken();
        }

        // Debug mode is switched on only when the page sets debug to true; nothing in this method
        // switches it off again.
        if(shareObj.optBoolean("debug")) {
            DFaceConfig.setDebugMode();
        }

        DFaceSDK.startFaceDetection(context, guideParam, new DFaceSDK.DFaceCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFaceResult(DFaceResult dFaceResult) {

                if (logEnabled) {
                    if (dFaceResult != null) {
                        Log.d(TAG, "onFaceResult ,sessionId =" + dFaceResult.session_id + ",resultCode = " +String.valueOf(dFaceResult.resultCode)+ ",resultMessage = " + dFaceResult.resultCode.getMessage());
                    } else {
                        Log.e(TAG, "onFaceResult dFaceResult is null");
                    }
                }

                // A null result yields an empty JSON object, which is still sent to the page.
                JSONObject dfaceResultJson = new JSONObject();
                try{
                    if (dFaceResult != null) {
                        dfaceResultJson.put("sessionId", dFaceResult.session_id);
                        dfaceResultJson.put("resultCode", dFaceResult.resultCode.getCode());
                        dfaceResultJson.put("subCode", dFaceResult.resultCode.subCode);
                        dfaceResultJson.put("resultMessage", dFaceResult.resultCode.getMessage());
                        // faceResultCode holds the value of toUniCode next to the separate code,
                        // subCode and message.
                        dfaceResultJson.put("faceResultCode", dFaceResult.toUniCode());
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
                callback.onCallBack(dfaceResultJson);
            }
        });
    }

}
