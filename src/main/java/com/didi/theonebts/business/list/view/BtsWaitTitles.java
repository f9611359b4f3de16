/*
 * Maps a wait state and an order type to a string resource id for titles, falling back to
 * bts_empty_string for any combination without a title.
 */
package com.didi.theonebts.business.list.view;

import com.didi.carmate.list.R;

public class BtsWaitTitles {
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_TIMEOUT = 2;
    public static final int STATE_CANCELED = 3;

    public static int getWaitTitleRes(int state, int orderType, boolean temporaryWait) {
        int strId = R.string.bts_empty_string;
        if (state == STATE_ACTIVE) {
            // orderType 0 uses temporaryWait to choose between two strings, while orderType 1
            // ignores it; for example, TIMEOUT with type 0 and temporaryWait true yields
            // bts_passenger_wait_o2o_timeout.
            if (orderType == 0) {
                if (!temporaryWait) {
                    strId = R.string.bts_passenger_wait_title4;
                } else {
                    strId = R.string.bts_passenger_wait_o2o_title;
                }
            } else if (orderType == 1) {
                strId = R.string.bts_driver_temporary_title_is_matching;
            }
        } else if (state == STATE_TIMEOUT) {
            if (orderType == 0) {
                if (!temporaryWait) {
                    strId = R.string.bts_passenger_wait_title2;
                } else {
                    strId = R.string.bts_passenger_wait_o2o_timeout;
                }
            } else if (orderType == 1) {
                strId = R.string.bts_driver_temporary_title_time_out;
            }
        } else if (state == STATE_CANCELED) {
            // The canceled state has a title only for orderType 0; type 1 gets the empty string.
            if (orderType == 0) {
                strId = R.string.bts_passenger_wait_o2o_canceled;
            }
        }
        return strId;
    }

    public static int getTemporaryTitleRes(int state) {
        int strId = R.string.bts_empty_string;
        // Only STATE_ACTIVE has a temporary title; every other state returns the empty string.
        switch (state) {
            case STATE_ACTIVE:
                strId = R.string.bts_driver_temporary_title_right_text;
                break;
            default:
                break;
        }

        return strId;
    }
}
