/*
 * Exposes one JS bridge function, "closePage", which finishes the attached Activity with RESULT_OK
 * and a result Intent. onAttach must run before the page calls closePage, because finishWithResult
 * relies on the Activity stored there.
 */
package com.didi.didipay.web.hybird;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.didi.commoninterfacelib.web.BaseWebIntent;
import com.didi.commoninterfacelib.web.JsBridge;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * h5的业务扩展
 */
@Keep
public class  DidipayWebIntent extends BaseWebIntent {

    /**
     * Set only by onAttach and used by finishWithResult; it stays null until onAttach runs.
     */
    private Activity mActivity;

    @Override
    public HashMap<String, JsBridge.JsFunction> getJsFunctions() {
        // A new map is built on each call, so each caller gets its own ClosePageCallback.
        HashMap<String, JsBridge.JsFunction> maps = new HashMap<>();
        maps.put("closePage", new ClosePageCallback());
        return maps;
    }
    @Override
    public void onAttach(Activity didipayWebActivity) {
        mActivity = didipayWebActivity;
    }

    public void onFinish() {

    }

    final class ClosePageCallback implements JsBridge.JsFunction {
        @Override
        public void onCall(String method, final JSONObject params) {
            finishWithResult(params);
        }
    }

    /**
     * 关闭页面并返回结果
     * @param resultData 结果信息
     */
    private void finishWithResult(JSONObject resultData) {
        Intent intent = new Intent();
        // The close code is always set, even when the page sends no parameters.
        intent.putExtra("close_page_code",10001);
        if(resultData!=null){
            // Parameters travel as their JSON text, so the receiver must parse "result_data"
            // again.
            intent.putExtra("result_data",resultData.toString());
        }
        mActivity.setResult(Activity.RESULT_OK,intent);
        mActivity.finish();
    }

}
