/*
 * Stand-in for the hybrid (web container) SDK's business agent (com.didi.onehybrid.BusinessAgent):
 * the app's hooks that the web container asks (white list, UA, common query/headers, resource
 * interception). Each default answers "nothing special"; the app's subclass overrides them.
 */
package com.didi.onehybrid;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BusinessAgent {

    protected Context appContext;

    public BusinessAgent(Context context) {
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public boolean isWhiteUrl(Context context, String url) {
        return false;
    }

    public String getBusinessUA() {
        return "";
    }

    public String getUserPhone() {
        return "";
    }

    public void refreshAppLocale(Context context) {
    }

    public boolean needPreInitWebView() {
        return false;
    }

    public boolean shouldIntercept(Context context, String url) {
        return false;
    }

    public List<String> getPreloadUrlList() {
        return Collections.emptyList();
    }

    /** Name of the toggle that drives resource interception; null turns interception off. */
    public String getResFilterApolloName() {
        return null;
    }

    public Map<String, String> getCommonHeaders() {
        return Collections.emptyMap();
    }

    public String addCommonQuery(String url) {
        return url;
    }
}
