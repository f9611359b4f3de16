/*
 * Stand-in for the face-check SDK's result (com.didi.sdk.dface.model): the session and a result
 * code with its sub code and message.
 */
package com.didi.sdk.dface.model;

public class DFaceResult {

    public static class ResultCode {
        private final int code;
        public final int subCode;
        private final String message;

        public ResultCode(int code, int subCode, String message) {
            this.code = code;
            this.subCode = subCode;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return code + ":" + subCode;
        }
    }

    /** No face check can run here: the check is not available (code 3). */
    public static final ResultCode NOT_AVAILABLE = new ResultCode(3, 0, "face check not available");

    public String session_id;
    public ResultCode resultCode;

    public DFaceResult(String sessionId, ResultCode resultCode) {
        this.session_id = sessionId;
        this.resultCode = resultCode;
    }

    /** The code that the web pages read: code * 100 + sub code. */
    public int toUniCode() {
        return resultCode.getCode() * 100 + resultCode.subCode;
    }
}
