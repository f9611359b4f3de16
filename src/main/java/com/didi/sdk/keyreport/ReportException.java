/*
 * Unchecked exception that carries an integer code beside its message, so callers can tell a
 * missing parameter from other failures without parsing text. The message-only constructor uses
 * the generic code.
 */
package com.didi.sdk.keyreport;

/**
 * 一键上报的错误：参数不全、服务端无内容或返回错误码
 */
public class ReportException extends RuntimeException {

    /** 请求参数缺失 */
    public static final int ERROR_CODE_PARAMETER = 1;
    /** 其它错误 */
    public static final int ERROR_CODE_OTHERS = 0;

    private final int errorCode;

    public ReportException(String message) {
        this(ERROR_CODE_OTHERS, message);
    }

    public ReportException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
