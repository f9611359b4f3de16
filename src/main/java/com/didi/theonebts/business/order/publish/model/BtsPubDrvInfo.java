/*
 * Driver-side publish form state. It lays out one row with area codes 3 and 4, and adds a second
 * row holding a type-3 item when the picker state carries auto-match info.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;

public class BtsPubDrvInfo extends BtsPubBaseInfo<DriverSeatInfo> {

    public String oldRouteId;

    public boolean mStationClosed;

    public String timOpTxt;

    public int mAutoMatchStatus;

    public BtsPubDrvInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Nullable
    @Override
    public BtsPubAreaItem[][] buildAreaItems(DriverSeatInfo info) {
        // info must be non-null; only whether autoMatchInfo is present changes the layout.
        return info.autoMatchInfo != null
                ? new BtsPubAreaItem[][] {
                {createAreaItem(3), createAreaItem(4)},
                {BtsPubAreaTextItem.getItemByTypeAndId(3, 1)}}
                : new BtsPubAreaItem[][] {
                {createAreaItem(3), createAreaItem(4)}};
    }
}
