/*
 * Gives Hummer JS page navigation. openPage routes a path through DRouter with the JS params as
 * Bundle extras, and closePage finishes the top activity tracked by HummerActivityStack.
 */
package com.valrelin.hummer.bridge;

import com.didi.drouter.api.DRouter;
import com.didi.hummer.HummerSDK;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.valrelin.hummer.manager.HummerActivityStack;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

@Component
public class MFEHummerPageBridge {

    /**
     * 打开页面
     */
    @JsMethod
    public static void openPage(String path,Map<String,Object> params){
        Bundle extras = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Only Serializable values are copied; any other value is dropped without notice.
                if (entry.getValue() instanceof Serializable) {
                    extras.putSerializable(entry.getKey(), (Serializable) entry.getValue());
                }
            }
        }
        // The route starts from the application context, not from the current activity.
        DRouter.build(path).putExtras(extras).start(HummerSDK.appContext);
    }

    /**
     * 关闭当前页面
     */
    @JsMethod
    public static void closePage(){
        HummerActivityStack.getInstance().getTopActivity().finish();
    }
}
