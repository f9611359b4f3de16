/*
 * Stand-in for the DiDi Pay cashier SDK's model WebViewModel: a page the cashier asks the host to
 * open in its own web container, with the codes its result comes back with.
 */
package com.didi.didipay.pay.model;

import android.app.Activity;

import java.io.Serializable;

public class WebViewModel implements Serializable {
    private String url;
    private int requestCode;
    private int resultCode;
    private String paramKey;
    private String closePageCode;
    private transient Activity context;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getClosePageCode() {
        return closePageCode;
    }

    public void setClosePageCode(String closePageCode) {
        this.closePageCode = closePageCode;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }
}
