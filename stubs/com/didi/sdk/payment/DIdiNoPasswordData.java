/*
 * Stand-in for the payment SDK's no-password (auto-pay) signing request: who signs, how, and who
 * hears that the signing screen has finished.
 */
package com.didi.sdk.payment;

import android.app.Activity;

import java.io.Serializable;

public class DIdiNoPasswordData {

    /** Whether signing is offered from the new-user guide. */
    public static boolean sNewGuideSign;

    public interface INoPasswordFinishListener extends Serializable {
        void onFinish(Activity activity);
    }

    public static class Param implements Serializable {
        public String token;
        public String suuid;
        public String deviceId;
        public int bindType;
        public String payFlag;
        public INoPasswordFinishListener listener;
    }
}
