/*
 * Callback for forwarded broadcasts; each constant serves both as a receiver's filter action and
 * as the alias that picks its listener.
 */
package com.didi.galrotra.framework.api.receiver;

import android.content.Intent;

public interface IntentListener {
    String ON_THE_WAY_ACTION = "com.xiaojukeji.action.ON_THE_WAY";

    String EXTERNAL_INTENT_ACTION = "com.xiaojukeji.action.EXTERNAL_INTENT";

    String ORDER_RECOVER_ACTION = "com.xiaojukeji.action.ORDER_RECOVER";

    void onIntent(Intent intent);
}
