/*
 * Stand-in for the face SDK's result (com.didichuxing.diface.core.DiFaceResult): what a face-check or appeal
 * screen hands back (Intent extra "face_result_key").
 */
package com.didichuxing.diface.core;

import java.io.Serializable;
import java.util.Map;

public class DiFaceResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ResultCode {
        SUCCESS, USER_CANCEL, FAILED_PARAM_INCORRECT, FAILED_LIVENESS, USER_PERMISSION_NOT_GRANTED, FAILED_NETWORK,
        APPEAL_PHOTO_TAKE, APPEAL_PHOTO_CONFIRM, APPEAL_PHOTO_DELETE, APPEAL_VIDEO_CONFIRM, APPEAL_VIDEO_DELETE,
        APPEAL_SUBMIT_SUCCESS, APPEAL_UNDERWAY, APPEAL_FAILED;

        /** The code and sub-code as pages report them to web pages (the code is getCode(), no sub-code). */
        public final int resultCode = ordinal();
        public final int subCode = 0;

        /** The code pages hand on (the place in this list, SUCCESS is 0). */
        public int getCode() {
            return ordinal();
        }

        public String getMessage() {
            return name();
        }
    }

    public String sessionId;
    /** The same session id, under the name older callers read. */
    public String session_id;
    public ResultCode resultCode;
    public Map<String, Object> others;

    public DiFaceResult(ResultCode resultCode) {
        this(null, resultCode, null);
    }

    public DiFaceResult(String sessionId, ResultCode resultCode, Map<String, Object> others) {
        this.sessionId = sessionId;
        this.session_id = sessionId;
        this.resultCode = resultCode;
        this.others = others;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "DiFaceResult{" + resultCode + (sessionId != null ? ", session=" + sessionId : "") + "}";
    }
}
