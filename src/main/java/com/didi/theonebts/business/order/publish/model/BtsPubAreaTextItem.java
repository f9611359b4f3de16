/*
 * Maps a text area's JSON string id to a cached integer code, and from that code picks the left
 * icon and hint resources. getPickerId, isEditDialog, isEndTimeRange, getDrawableLeftId and
 * getHintId all go through getViewId, so the string-to-code switch decides every lookup here. A
 * nested time-range item holds a list of text items built from codes 5 and 6. A nested data class
 * carries the JSON hint and icon strings.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsPubAreaTextItem extends BtsPubAreaItem {
    @SerializedName("data")
    public BtsTextViewData textViewData;

    /**
     * Raw key from the JSON "id" field; getViewId turns it into an integer code and caches the
     * result in viewIdInt.
     */
    @SerializedName("id")
    public String viewId;

    public BtsPubAreaTextItem() {
    }

    /**
     * Passes mode and id straight to the parent; the time-range item uses this to build its
     * children with mode 1.
     */
    public BtsPubAreaTextItem(int mode, int id) {
        super(mode, id);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getViewId() {
        // Zero means not yet resolved. Any non-zero value is returned as it is, so changing viewId
        // after the first resolve has no effect.
        if (viewIdInt != 0) {
            return viewIdInt;
        }
        // When nothing is cached, viewId must be non-null, because a switch on a null String
        // throws NullPointerException.
        switch (viewId) {
            case "start":
                viewIdInt = 1;
                break;
            case "end":
                viewIdInt = 2;
                break;
            case "num":
                viewIdInt = 3;
                break;
            case "time":
                viewIdInt = 4;
                break;
            case "tm_st":
                viewIdInt = 5;
                break;
            case "tm_end":
                viewIdInt = 6;
                break;
            case "message":
                viewIdInt = 7;
                break;
            case "carpool":
                viewIdInt = 8;
                break;
            case "thank_tips":
                viewIdInt = 9;
                break;
            case "edit_dialog":
                viewIdInt = 10;
                break;
            // Unknown keys fall back to 3, the same code as "num", so "foo" gets the count icon
            // and hint.
            default:
                viewIdInt = 3;
                break;
        }
        return viewIdInt;
    }

    @Override
    public int getPickerId() {
        // A plain text item's picker uses the same code as its view.
        return getViewId();
    }

    public boolean isEditDialog() {
        return 10 == getViewId();
    }

    public boolean isEndTimeRange() {
        // 6 is the code resolved from "tm_end".
        return 6 == getViewId();
    }

    @DrawableRes
    public int getDrawableLeftId(boolean isOrderPointStart) {
        // Stays 0 for code 6 and for any code without a case.
        int drawableId = 0;
        switch (getViewId()) {
            case 1:
                drawableId = R.drawable.bts_cm_publish_start;
                break;
            case 2:
                drawableId = R.drawable.bts_cm_publish_end;
                break;
            case 3:
                // For code 3, isOrderPointStart picks the person icon; otherwise it picks the seat
                // icon, which code 8 also uses.
                drawableId = isOrderPointStart ? R.drawable.bts_cm_publish_person : R.drawable.bts_cm_publish_seat;
                break;
            case 4:
            case 5:
                drawableId = R.drawable.bts_cm_publish_time;
                break;
            case 7:
                drawableId = R.drawable.bts_publish_message_ic;
                break;
            case 8:
                drawableId = R.drawable.bts_cm_publish_seat;
                break;
            case 9:
                drawableId = R.drawable.bts_publish_add_price_ic;
                break;
            case 10:
                drawableId = R.drawable.bts_publish_airplane;
                break;
        }
        return drawableId;
    }

    @StringRes
    public int getHintId(boolean isOrderPointStart) {
        // Codes 1 through 10 each have a case, so 0 comes back only for a cached code outside that
        // range.
        int res = 0;
        switch (getViewId()) {
            case 1:
                res = R.string.bts_passenger_create_from_memo;
                break;
            case 2:
                res = R.string.bts_passenger_create_to_memo;
                break;
            case 3:
                // Uses the same start flag as the icon switch: true gives the passenger-number
                // title, false the driver seat-number title.
                res = isOrderPointStart ? R.string.bts_passenger_number_title : R.string.bts_driver_seat_number_title;
                break;
            case 4:
                res = R.string.bts_passenger_order_time;
                break;
            case 5:
                res = R.string.bts_publish_start_time;
                break;
            case 6:
                res = R.string.bts_publish_end_time;
                break;
            case 7:
                res = R.string.bts_publish_message_hint;
                break;
            case 8:
                res = R.string.bts_publish_car_pool_hint;
                break;
            case 9:
                res = R.string.bts_publish_add_price_hint;
                break;
            case 10:
                res = R.string.bts_vehicle_input_hint;
                break;
        }
        return res;
    }

    /**
     * Groups several text items into one area. Its own view id comes from the parent's viewIdInt,
     * while its picker id comes from the first child.
     */
    public static class BtsPubAreaTimeRangeItem extends BtsPubAreaItem {
        private transient int viewIdInt = 0;

        @SerializedName("data")
        public List<BtsPubAreaTextItem> timeRangeViewData;

        public BtsPubAreaTimeRangeItem() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Builds one child per code from getDefaultTypes, 5 then 6, each with mode 1, so a newly
         * built item always holds two children in that order.
         */
        public BtsPubAreaTimeRangeItem(int mode, int startTimeRange) {
            super(mode, startTimeRange);
            int[] defaultTypes = getDefaultTypes();
            timeRangeViewData = new ArrayList<>(defaultTypes.length);
            for (int i = 0; i < defaultTypes.length; i++) {
                timeRangeViewData.add(new BtsPubAreaTextItem(1, defaultTypes[i]));
            }
        }

        @Override
        public int getViewId() {
            // Reads the parent's viewIdInt directly instead of resolving a string id.
            return super.viewIdInt;
        }

        @Override
        public int getPickerId() {
            // With a non-empty list, the first child's code decides the picker; for the default
            // list that is the child built from 5. A null or empty list falls back to the parent's
            // viewIdInt.
            return timeRangeViewData != null && timeRangeViewData.size() > 0 ?
                    timeRangeViewData.get(0).getViewId() : super.viewIdInt;
        }

        private int[] getDefaultTypes() {
            return new int[] {5, 6};
        }
    }

    /**
     * Holds the JSON "hint" and "left_icon" strings for a text item and contains no logic.
     */
    public static class BtsTextViewData implements BaseModel2 {
        @SerializedName("hint")
        public String hint;

        @SerializedName("left_icon")
        public String drawableLeft;

        public BtsTextViewData() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
