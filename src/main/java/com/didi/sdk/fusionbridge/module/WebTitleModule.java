/*
 * Lets a web page ask for back presses to be routed to it. interceptBackKey, exposed to JS as
 * setBackPressListener, keeps the page's callback when interception is on and clears it when it is
 * off.
 */
package com.didi.sdk.fusionbridge.module;

import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

public class WebTitleModule extends BaseHybridModule {

    private static final String TAG = "WebTitleModule";

    private CallbackFunction callback;

    public WebTitleModule(HybridableContainer container) {
        super(container);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @JsInterface("setBackPressListener")
    public void interceptBackKey(boolean interceptBack, CallbackFunction callback) {
        if (interceptBack) {
            this.callback = callback;
        } else {
            this.callback = null;
        }
        Log.d(TAG, "set  callbackFunction listen:"+interceptBack);
        if(this.callback==null){
            Log.d(TAG, "set  callbackFunction is null");
        }
    }

    /**
     * Returns null unless the page's last call turned interception on.
     */
    public CallbackFunction getCallbackFunction() {
        return callback;
    }


}
