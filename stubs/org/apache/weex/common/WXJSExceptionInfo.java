// Stand-in for Apache Weex's org.apache.weex.common.WXJSExceptionInfo: one JS exception of a Weex page.
package org.apache.weex.common;

public class WXJSExceptionInfo {
    private final String bundleUrl;
    private final WXErrorCode errCode;
    private final String function;
    private final String exception;
    /**
     * Empty here, like jsFrameworkVersion; Weex fills both from its SDK and JS framework versions.
     */
    private String weexVersion = "";
    private String jsFrameworkVersion = "";

    public WXJSExceptionInfo(String bundleUrl, WXErrorCode errCode, String function, String exception) {
        this.bundleUrl = bundleUrl;
        this.errCode = errCode;
        this.function = function;
        this.exception = exception;
    }

    public String getBundleUrl() { return bundleUrl; }
    public WXErrorCode getErrCode() { return errCode; }
    public String getFunction() { return function; }
    public String getException() { return exception; }
    public String getWeexVersion() { return weexVersion; }
    public String getJsFrameworkVersion() { return jsFrameworkVersion; }
}
