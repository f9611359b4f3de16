/*
 * Callback for a passenger-count control: start and finish, count changes, enablement and
 * validation of a BtsPassengerNumInfo.
 */
package com.didi.theonebts.business.order.publish.api;

import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;

public interface PassengerNumListener {
    /**
     * Upper bound on the passenger count that implementations share.
     */
    int MAX_PASSENGERS = 4;

    void onStart();

    void onFinish();

    void onNumChanged(String passengerNum, boolean isAddToMax);

    boolean isEnabled();

    boolean isNumValid(BtsPassengerNumInfo info);
}
