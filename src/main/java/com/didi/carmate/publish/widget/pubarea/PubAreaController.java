/*
 * Passes a publish area row tap on to the PubAreaListener as the item's viewId and key, but only
 * while the activity is not finishing.
 */
package com.didi.carmate.publish.widget.pubarea;

import android.app.Activity;

/**
 * 把发布区行的点击交给页面；页面关闭中则不再响应
 */
public class PubAreaController {
    private final Activity activity;
    private final PubAreaListener listener;

    /** @param role 1 乘客，2 车主（各行相同） */
    public PubAreaController(Activity activity, PubAreaListener listener, int role) {
        this.activity = activity;
        this.listener = listener;
    }

    void onItemClick(PubAreaModel.Item item) {
        // A tap that arrives while the activity is finishing is dropped.
        if (!activity.isFinishing()) {
            listener.onPubAreaItemClick(item.viewId, item.key);
        }
    }
}
