/*
 * Process-wide holder, created eagerly and reached through getModel, that shares a page URL, the
 * callback paired with it and a separate result URL between callers. setInfo replaces the URL and
 * callback together; resultUrl is set on its own.
 */
package com.didi.sdk.sidebar.account.widget;

import com.didi.onehybrid.jsbridge.CallbackFunction;

public class SeamIdentifyH5tModel {

    private String url, resultUrl;

    private CallbackFunction callback;

    private static SeamIdentifyH5tModel instance = new SeamIdentifyH5tModel();

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public static SeamIdentifyH5tModel getModel(){
        return instance;
    }

    private SeamIdentifyH5tModel() {
    }

    public void setInfo(String url, CallbackFunction callback) {
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public CallbackFunction getFunction() {
        return callback;
    }

}
