/*
 * Carries the driver's seat limit and auto-match details from a recommend-time response, on top of
 * the picker state kept by BtsPubPickerBase. Binding always resets first, so binding null leaves a
 * cleared object.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;

public class DriverSeatInfo extends BtsPubPickerBase {

    public int seatMax;
    public BtsDriverRecommendTime.BtsAutoMatchInfo autoMatchInfo;

    public DriverSeatInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void bindRecommendTime(@Nullable BtsDriverRecommendTime result) {
        // Reset runs even for a non-null result, so no field from an earlier bind survives.
        resetState();
        if (result != null) {
            super.updateLoopResp(result);
            this.seatMax = result.seatMax;
            this.autoMatchInfo = result.autoMatchInfo;
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        this.seatMax = 0;
        autoMatchInfo = null;
    }
}
