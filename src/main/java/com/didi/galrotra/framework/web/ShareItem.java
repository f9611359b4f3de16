/*
 * Pairs a JS call name with the handler that answers it, with name and key holding the same
 * string. Every handler interface here extends Handler and adds nothing, except JsCallback.
 * JsCallback's default handle forwards to onCall, so an implementer writes only onCall.
 */
package com.didi.galrotra.framework.web;

import org.json.JSONObject;

/**
 * 页面向网页暴露的一个JS调用：网页以name调用时，交给handler处理，handler的返回值回给网页。
 */
public class ShareItem {
    /** JS调用名 */
    public final String name;
    /** 同name，按调用名登记处理器时用 */
    public final String key;
    public final Handler handler;

    public ShareItem(String name, Handler handler) {
        this.name = name;
        this.key = name;
        this.handler = handler;
    }

    /**
     * 处理一次JS调用。
     */
    public interface ItemHandler {
        /**
         * @param params 网页传来的参数
         * @return 回给网页的结果，可为null
         */
        JSONObject handle(JSONObject params);
    }

    public interface Handler extends ItemHandler {
    }

    public interface ActionHandler extends Handler {
    }

    public interface Callback extends Handler {
    }

    public interface JsHandler extends Handler {
    }

    public interface JsonHandler extends Handler {
    }

    /**
     * 以onCall处理JS调用。
     */
    public interface JsCallback extends Handler {
        JSONObject onCall(JSONObject msg);

        @Override
        default JSONObject handle(JSONObject params) {
            return onCall(params);
        }
    }
}
