// Stand-in for the pay SDK's store (com.didi.sdk.pay.store.PayStore): it keeps, in memory, the pay
// account ids that the app hands it (WeChat open id, QQ pay code) until reset. Nothing is paid.
package com.didi.sdk.pay.store;

import android.content.Context;

public final class PayStore {

    private static final PayStore INSTANCE = new PayStore();

    private String wxPayOpenId;
    private String qqPayCode;

    private PayStore() {
    }

    public static PayStore getInstance() {
        return INSTANCE;
    }

    /** Forgets the ids, as after a new login. */
    public synchronized void reset() {
        wxPayOpenId = null;
        qqPayCode = null;
    }

    public synchronized void setWxPayOpenId(Context context, String openId) {
        wxPayOpenId = openId;
    }

    public synchronized String getWxPayOpenId() {
        return wxPayOpenId;
    }

    public synchronized void setQQPayCode(Context context, String code) {
        qqPayCode = code;
    }
}
