/*
 * Sends numbered face-verification events to a server as tracking records. A caller creates the
 * logger with a Context, sets token, bizCode and seqId through setBaseParams, then calls report
 * with one of the event-id constants and optional detail maps, often built by the static map
 * helpers. report creates the RPC requester on first use, turns the maps and a LoggerParam into
 * JSON with Gson, and builds query parameters through HttpUtils. It then posts asynchronously. The
 * callback only writes the outcome to DFLogger; nothing is returned to the caller or retried.
 */
package com.didichuxing.diface.utils.logger;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didichuxing.diface.utils.DFLogger;
import com.didichuxing.diface.utils.http.HttpUtils;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DiFaceLogger {
    private Context context;

    /**
     * Null until the first report call, which creates it; every later report reuses the same
     * instance.
     */
    private IDiFaceLoggerRequester requester;

    /**
     * token, bizCode and seqId are copied into each LoggerParam at report time, so they stay null
     * in any report sent before setBaseParams runs.
     */
    private String token;

    private String bizCode;

    private String seqId;

    /**
     * Event ids are strings because they go straight into the String field LoggerParam.eventId.
     */
    public static final String EVENT_ID_ENTER_SDK = "1";

    public static final String EVENT_ID_START_CHECK_PERMISSION = "2";
    public static final String EVENT_ID_PERMISSION_GRANTED = "3";
    public static final String EVENT_ID_PERMISSION_PARTIAL_GRANTED = "4";
    public static final String EVENT_ID_ENTER_PERMISSION_ACTIVITY = "5";

    public static final String EVENT_ID_ENTER_GUIDE = "6";
    public static final String EVENT_ID_GUIDE_EXIT = "7";
    public static final String EVENT_ID_GUIDE_REQUEST_LAUNCH = "8";
    public static final String EVENT_ID_GUIDE_REQUEST_CALLBACK = "9";

    public static final String EVENT_ID_GUIDE_START_BIOASSAY = "10";

    public static final String EVENT_ID_ENTER_BIOASSAY = "11";
    public static final String EVENT_ID_BIOASSAY_PREPARE_SUCCESS = "12";
    public static final String EVENT_ID_BIOASSAY_ACTION_SUCCESS = "13";
    public static final String EVENT_ID_BIOASSAY_ACTION_FAILED = "14";
    public static final String EVENT_ID_COMPARE_REQUEST_LAUNCH = "15";
    public static final String EVENT_ID_COMPARE_REQUEST_CALLBACK = "16";
    public static final String EVENT_ID_BIOASSAY_EXIT = "17";

    public static final String EVENT_ID_ENTER_APPEAL_DIALOG = "18";
    public static final String EVENT_ID_APPEAL_DIALOG_CANCEL = "19";
    public static final String EVENT_ID_APPEAL_DIALOG_CONFIRM = "20";

    public static final String EVENT_ID_APPEAL_ENTER_BANK_CARD_AUTH = "21";
    public static final String EVENT_ID_APPEAL_BANK_CARD_AUTH_EXIT = "22";
    public static final String EVENT_ID_APPEAL_BANK_CARD_AUTH_REQUEST_LAUNCH = "23";
    public static final String EVENT_ID_APPEAL_BANK_CARD_AUTH_REQUEST_CALLBACK = "24";

    public static final String EVENT_ID_APPEAL_ENTER_DATA_SUBMIT = "25";
    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_EXIT = "26";
    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_REQUEST_LAUNCH = "27";
    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_REQUEST_CALLBACK = "28";

    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_ENTER_VIDEO_DEMO_CHECK = "29";
    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_ENTER_PHOTO_DEMO_CHECK = "30";

    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_ENTER_VIDEO_TAKE = "31";
    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_VIDEO_TAKE_EXIT = "32";

    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_START_VIDEO_TAKE = "33";
    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_STOP_VIDEO_TAKE = "34";

    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_CONFIRM_VIDEO_NO = "35";
    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_CONFIRM_VIDEO_YES = "36";

    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_ENTER_PHOTO_TAKE = "37";
    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_PHOTO_TAKE_EXIT = "38";

    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_START_PHOTO_TAKE = "39";
    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_CONFIRM_PHOTO_NO = "40";
    public static final String EVENT_ID_APPEAL_DATA_SUBMIT_CONFIRM_PHOTO_YES = "41";

    public static final String EVENT_ID_APPEAL_RESULT_ENTER_SUBMIT_SUCCESS = "42";
    public static final String EVENT_ID_APPEAL_RESULT_ENTER_UNDERWAY = "43";
    public static final String EVENT_ID_APPEAL_RESULT_ENTER_FAILED = "44";
    public static final String EVENT_ID_APPEAL_RESULT_FAILED_RE_APPEAL = "45";

    public static final String EVENT_ID_SDK_EXIT_DIALOG_CANCEL = "46";
    public static final String EVENT_ID_SDK_EXIT_DIALOG_CONFIRM = "47";

    /**
     * Values stored under the exitType key by getExitType; they reuse the digits of event ids but
     * are a separate code set.
     */
    public static final String EXIT_TYPE_BACK_PRESS = "1";

    public static final String EXIT_TYPE_X_PRESS = "2";

    public DiFaceLogger(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns a new mutable map on each call, so a caller may add more keys before passing it as
     * eventPara.
     */
    public static HashMap<String, Object> getExitType(String exitType) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("exitType", exitType);
        return dataMap;
    }

    public static HashMap<String, Object> getCallbackSuccessData() {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("result", "success");
        return dataMap;
    }

    /**
     * Packs the failure into one string "code:msg"; code 5 with msg "timeout" gives result
     * "5:timeout", and a null msg gives "5:null" through string concatenation.
     */
    public static HashMap<String, Object> getCallbackFailedData(int code, String msg) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("result", code + ":" + msg);
        return dataMap;
    }

    /**
     * Each report copies these fields when it runs, so a later call here affects only reports sent
     * after it.
     */
    public void setBaseParams(String token, String bizCode, String seqId) {
        this.token = token;
        this.bizCode = bizCode;
        this.seqId = seqId;
    }

    /**
     * Both maps are null, so eventDetail and extra are each sent as "{}".
     */
    public void report(final String eventId) {
        report(eventId, null, null);
    }

    public void report(final String eventId, HashMap<String, Object> eventPara, HashMap<String, Object> extraInfo) {
        // The host from HttpUtils.getHost is read only when the requester is built, so this
        // instance keeps using the first host it saw.
        if (this.requester == null) {
            RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(this.context);
            this.requester = rpcServiceFactory.newRpcService(IDiFaceLoggerRequester.class, HttpUtils.getHost());
        }

        Gson gson = new Gson();

        final LoggerParam loggerParam = new LoggerParam();
        loggerParam.token = this.token;
        loggerParam.bizCode = this.bizCode;
        loggerParam.seqId = this.seqId;
        // Channel is fixed at "1" for every report from this class.
        loggerParam.channel = "1";
        loggerParam.eventId = eventId;

        // A null map becomes the literal "{}" rather than Gson's "null", so the server always
        // receives a JSON object string; getExitType("2") passed here gives {"exitType":"2"}.
        if (eventPara != null) {
            String eventDetailJson = gson.toJson(eventPara);

            loggerParam.eventDetail = eventDetailJson;
        } else {
            loggerParam.eventDetail = "{}";
        }

        if (extraInfo != null) {
            String extraInfoJson = gson.toJson(extraInfo);

            loggerParam.extra = extraInfoJson;
        } else {
            loggerParam.extra = "{}";
        }

        // The whole param is serialized here only to build query parameters; the same object is
        // also sent as the body, where GsonSerializer serializes it again.
        String loggerParamJson = gson.toJson(loggerParam);

        // The JSON and the method name "risk.face.data.burial.push" go to HttpUtils.getQueryParam,
        // and the returned map is passed as the query parameters.
        Map<String, Object> queryParam = HttpUtils.getQueryParam(loggerParamJson, "risk.face.data.burial.push");

        // The call is asynchronous and report returns before the server answers; eventId and
        // loggerParam are final so the anonymous callback can capture them.
        this.requester.report(queryParam, loggerParam, new RpcService.Callback<LoggerResult>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(LoggerResult loggerResult) {
                handleResult(loggerResult);
            }

            @Override
            public void onFailure(IOException e) {
                // Network failures are only logged with tag "c" and the event is dropped.
                DFLogger.v(eventId + ": logger failed c: " + e.getMessage());
            }

            public void handleResult(LoggerResult loggerResult) {
                // Success needs both apiCode 200 and a non-null data whose code is 100000; any
                // other combination counts as a failure.
                if (loggerResult != null && loggerResult.apiCode == 200 && loggerResult.data != null && loggerResult.data.code == 100000) {
                    DFLogger.v(eventId + ": logger success: " + loggerParam.toString());
                } else {
                    // Tag "a" marks a null result; tag "b" logs data.code when data exists,
                    // otherwise apiCode, so apiCode 500 with no data logs "b: 500".
                    if (loggerResult == null) {
                        DFLogger.v(eventId + ": logger failed a");
                    } else {
                        DFLogger.v(eventId + ": logger failed b: " + (loggerResult.data == null ? loggerResult.apiCode : loggerResult.data.code));
                    }
                }
            }
        });
    }


    /**
     * RPC contract that RpcServiceFactory implements: report posts LoggerParam as a JSON body
     * through GsonSerializer, parses the reply into LoggerResult through GsonDeserializer, and
     * hands it to the callback.
     */
    public interface IDiFaceLoggerRequester extends RpcService {
        @Post(
                contentType = "application/json"
        )
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonSerializer.class)
        void report(@QueryParameter("") Map<String, Object> queryParam, @BodyParameter("") LoggerParam param, RpcService.Callback<LoggerResult> callback);
    }
}
