/*
 * Stand-in for the face SDK's guide answer (com.didichuxing.diface.biz.guide.M.GuideResult): data.code 100000
 * gives a liveness plan (data.result), 100005 an appeal under way, 100006 a failed appeal (data.result.appealInfo).
 */
package com.didichuxing.diface.biz.guide.M;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

public class GuideResult extends BaseResult {
    public static final int PLAN_TENCENT = 1;
    public static final int PLAN_FACE_PLUS_SINGLE = 2;
    public static final int PLAN_FACE_PLUS_GROUP = 3;

    public String token;
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;
    }

    public static class Result implements Serializable {
        public int plan_code;
        public String user_name;
        public String session_id;
        public String flipCameraType;
        public AppealInfo appealInfo;
        public CaptureInfo captureInfo;

        public static class CaptureInfo implements Serializable {
            public int isCapture;
            public int captureTime;
            public String captureAttackType;
            public String captureDetectType;
            /** Largest video (MB) uploaded on Wi-Fi and on a mobile network. */
            public int thresholdWifi;
            public int threshold4G;
        }
    }

    public static class AppealInfo implements Serializable {
        public String faceSessionId;
        public String idCard;
        public String name;
        public String auditErrorReason;
    }
}
