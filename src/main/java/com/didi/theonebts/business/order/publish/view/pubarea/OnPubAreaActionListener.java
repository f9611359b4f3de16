/*
 * Callback that publish-area views use to report a user action as a type, an id and a key.
 */
package com.didi.theonebts.business.order.publish.view.pubarea;

public interface OnPubAreaActionListener{
    void onAction(int actionType, int actionId, String key);
}
