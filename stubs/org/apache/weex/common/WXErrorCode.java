// Stand-in for Apache Weex's org.apache.weex.common.WXErrorCode (codes this app reads only).
package org.apache.weex.common;

public enum WXErrorCode {
    WX_KEY_EXCEPTION_WXBRIDGE("-9400"),
    WX_ERR_JS_EXECUTE("-2013");

    private final String errorCode;

    WXErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
