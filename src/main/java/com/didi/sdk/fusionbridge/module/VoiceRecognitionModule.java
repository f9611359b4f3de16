/*
 * Connects a hybrid page to the speech client for a gender recognition request. startRecognition
 * copies the page's JSON, fills blank keys with app version, city, login and location values, and
 * passes it, together with the url, product id, VAD flag and optional sounds, in an Intent to
 * startGenderRecognition, with this module as listener. Results come back through
 * onClientStatusChange and onError, which answer whichever callback was stored last;
 * stopRecognition and cancelRecognition replace that callback. The debug flag from the latest
 * start request controls all logging, and the two request logs mask the token.
 */
package com.didi.sdk.fusionbridge.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.passenger.sdk.R;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.map.LocationPerformer;
import com.didi.speech.asr.VoiceClientStatusChangeListener;
import com.didi.speech.asr.VoiceRecognitionClient;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.util.PackageUtil;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognitionModule extends BaseHybridModule implements VoiceClientStatusChangeListener {

    private static final String TAG = "VoiceRecognitionModule";

    /**
     * Latest callback from start, stop or cancel; it is never cleared, so it can receive more than
     * one status or error.
     */
    private CallbackFunction callback;

    /**
     * Set by each startRecognition call and kept for the status and error callbacks that follow.
     */
    private boolean debugEnabled;

    private Context context;

    private VoiceRecognitionClient recognitionClient;

    public VoiceRecognitionModule(HybridableContainer container) {
        super(container);


        context = container.getActivity();
        recognitionClient = VoiceRecognitionClient.getInstance(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }

    }

    public void startRecognition(JSONObject jsonObject, CallbackFunction callback) {

        // A null client or null arguments makes the call return without answering the callback.
        if (recognitionClient == null || jsonObject == null) {
            return;
        }

        debugEnabled = jsonObject.optBoolean("debug", false);
        if (debugEnabled) {
            Log.d(TAG, maskToken(jsonObject) + "   <---- h5 json");
        }

        this.callback = callback;
        /** 开始前传入必要的参数 */
        Intent intent = new Intent();
        // The optX calls fall back to the given default when a key is missing or cannot be
        // converted.
        String url = jsonObject.optString("url", "https://speech.example/gender");
        int pid = jsonObject.optInt("product_id", 50000);
        int vad = jsonObject.optInt("vad_is_on", 0);
        intent.putExtra("url", url);
        intent.putExtra("pid", pid);
        intent.putExtra("vad_is_on", vad);

        // 开始和结束提示音
        if (jsonObject.optBoolean("sound_start", false)) {
            // Both start and end use the same raw sound resource.
            intent.putExtra("sound_start", R.raw.dd_speech_asr);
        }
        if (jsonObject.optBoolean("sound_end", false)) {
            intent.putExtra("sound_end", R.raw.dd_speech_asr);
        }


        // Copies every key of the page's JSON into a new object, so the defaults filled below
        // never change the caller's object; JSONObject.NULL is not Java null, so explicit nulls
        // are copied as well.
        JSONObject eventJson = new JSONObject();
        try {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonObject.opt(key);
                if (value != null) {
                    eventJson.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            Object appversion = eventJson.opt("appversion");
            // A value counts as blank when it is missing or its text is only whitespace:
            // "appversion":"  " is replaced, but an explicit JSON null reads as "null" and is
            // kept.
            if (appversion == null || appversion.toString().trim().length() == 0) {
                // putOpt does nothing when the value is null, so a missing version, city, phone,
                // token or uid leaves that key absent.
                eventJson.putOpt("appversion", PackageUtil.getVersionName(context));
            }


            Object cityid = eventJson.opt("cityid");
            if (cityid == null || cityid.toString().trim().length() == 0) {
                eventJson.putOpt("cityid", ReverseLocationStore.getsInstance().getCityId());
            }


            Object datatype = eventJson.opt("datatype");
            if (datatype == null || datatype.toString().trim().length() == 0) {
                eventJson.putOpt("datatype", "1");
            }


            Object phone = eventJson.opt("phone");
            if (phone == null || phone.toString().trim().length() == 0) {
                eventJson.putOpt("phone", LoginFacade.getPhone());
            }


            Object token = eventJson.opt("token");
            if (token == null || token.toString().trim().length() == 0) {
                eventJson.putOpt("token", LoginFacade.getToken());
            }


            Object user_id = eventJson.opt("user_id");
            if (user_id == null || user_id.toString().trim().length() == 0) {
                eventJson.putOpt("user_id", LoginFacade.getUid());
            }

            // The last location is read once and used for both plng and plat; without a location
            // both stay unset.
            DIDILocation location = LocationPerformer.getInstance().getLastLocation();
            Object plng = eventJson.opt("plng");
            if (plng == null || plng.toString().trim().length() == 0) {
                if (location != null) {
                    eventJson.putOpt("plng", location.getLongitude());
                }
            }

            Object plat = eventJson.opt("plat");
            if (plat == null || plat.toString().trim().length() == 0) {
                if (location != null) {
                    eventJson.putOpt("plat", location.getLatitude());
                }
            }

            // These four keys are always written back: optInt turns "new_session":"0" into the
            // number 0, and a value that is not numeric falls back to 1.
            eventJson.putOpt("new_session", eventJson.optInt("new_session", 1));
            eventJson.putOpt("ordertype", eventJson.optInt("ordertype", 0));
            eventJson.putOpt("sdkmaptype", eventJson.optString("sdkmaptype", "soso"));
            eventJson.putOpt("maptype", eventJson.optString("maptype", "soso"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (debugEnabled) {
            Log.d(TAG, maskToken(eventJson) + "   <---- to sdk json");
        }

        // The whole merged object goes to the SDK as one string under app_param.
        intent.putExtra("app_param", eventJson.toString());

        // Registers this module as the listener, so results arrive in onClientStatusChange and
        // onError.
        recognitionClient.startGenderRecognition(intent, this);


    }

    // 日志输出时隐藏 token 的值
    private static String maskToken(JSONObject json) {
        // Replaces every quoted occurrence of the token's value, so {"token":"abc"} is logged as
        // {"token":"***"}; quote uses the same escaping as toString, so the texts match.
        String text = json.toString();
        Object token = json.opt("token");
        if (token == null || token.toString().length() == 0) {
            return text;
        }
        return text.replace(JSONObject.quote(token.toString()), "\"***\"");
    }

    /**
     * The arguments are ignored; the new callback replaces the start callback and gets any later
     * results.
     */
    public void stopRecognition(JSONObject jsonObject, CallbackFunction callbackFunction) {
        if (recognitionClient != null) {

            callback = callbackFunction;
            recognitionClient.stopRecognition();
        }
    }

    public void cancelRecognition(JSONObject jsonObject, CallbackFunction callbackFunction) {
        if (recognitionClient != null) {
            callback = callbackFunction;
            recognitionClient.cancelRecognition();
        }
    }


    @Override
    public void onClientStatusChange(int status, Object o) {
        if (debugEnabled) {
            Log.d(TAG, " onClientStatusChange  status = " + status + ", obj = " + o);
        }
        try {
            // Only these three status codes, and only with a callback set, are forwarded; other
            // statuses are only logged.
            if (callback != null
                    && (status == 1007
                    || status == 1008
                    || status == 1009)) {


                JSONObject result = null;
                try {
                    if (o instanceof Bundle) {
                        // 取原始的json结果
                        String json = ((Bundle) o).getString("origin_result");
                        // Text in origin_result that is not valid JSON throws JSONException,
                        // leaves result null, and nothing is sent.
                        result = new JSONObject(json);
                        JSONObject resultJson = new JSONObject();
                        resultJson.putOpt("data", result);
                        // The page receives the SDK result wrapped as {"data": {...}}.
                        result = resultJson;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (debugEnabled) {
                    Log.d(TAG, result + "   <--- h5 callback json");
                }


                if (result != null) {
                    callback.onCallBack(result);
                }


            }
        } catch (Exception e) {
            // Exceptions thrown inside the callback are caught here and do not reach the speech
            // client.
            e.printStackTrace();
        }
    }


    @Override
    public void onError(int errorType, int errorCode, Object o) {
        if (callback != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("error_type", errorType);
                data.put("error_code", errorCode);
                try {
                    if (o instanceof Bundle) {
                        Bundle bundle = (Bundle) o;
                        JSONObject result = new JSONObject();
                        Set<String> keySet = bundle.keySet();
                        for (String key : keySet) {
                            result.put(key, bundle.get(key));
                        }
                        data.put("data", result);
                    } else if (o != null) {
                        data.put("data", o);
                    }

                } catch (JSONException e) {
                    // If a Bundle value cannot be put, "data" is left out and the error is still
                    // sent.
                    e.printStackTrace();
                }

                if (debugEnabled) {
                    Log.d(TAG, data + "   <--- h5 callback json");
                }

                callback.onCallBack(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
