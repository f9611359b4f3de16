/*
 * Handles a page's setTitle bridge call by taking a title from its JSON and passing it to a
 * TitleCallback.
 */
package com.didi.carmate.framework.web;

import android.text.TextUtils;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;

import org.json.JSONObject;

/**
 * @desc setTitle逻辑
 */
class SetTitleFunction extends FusionBridgeModule.Function {

    public interface TitleCallback {
        void onTitle(String title);
    }

    private TitleCallback callback;

    SetTitleFunction(TitleCallback callback) {
        this.callback = callback;
    }

    @Override
    public JSONObject execute(JSONObject jsonObject) {
        if (callback != null) {
            try {
                // navi_title is used when non-empty, otherwise title; optString gives an empty
                // string for a missing key. Any exception, such as a null argument, is logged, and
                // the page always gets an empty object back.
                String title = TextUtils.isEmpty(jsonObject.optString("navi_title")) ?
                        jsonObject.optString("title") : jsonObject.optString("navi_title");
                callback.onTitle(title);
            } catch (Exception e) {
                LogUtils2.error(e);
            }
        }
        return new JSONObject();
    }
}
