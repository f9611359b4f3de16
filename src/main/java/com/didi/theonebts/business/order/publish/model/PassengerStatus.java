/*
 * Encodes a passenger count, together with a price mode or a pregnancy flag, as one of seven
 * private states plus unset. One-passenger states (ONE, TWO, FIVE, SIX) form the first group and
 * two-passenger states (THREE, FOUR, SEVEN) form the second. transit derives a new status within
 * the same group, and an existing status is never changed.
 */
package com.didi.theonebts.business.order.publish.model;

import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;

public class PassengerStatus {

    public static final int STATE_UNSET = 0;

    public static final int MODE_UNSET = 0;
    public static final int FLAG_UNSET = 0;
    public static final int FLAG_SET = 1;

    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    private static final int STATE_FOUR = 4;
    private static final int STATE_FIVE = 5;
    private static final int STATE_SIX = 6;
    private static final int STATE_SEVEN = 7;

    private int state = STATE_UNSET;

    private PassengerStatus() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public PassengerStatus(int number, int priceMode, boolean isPregnant) {
        // For two passengers the pregnant flag is ignored: price mode 2 gives THREE, 1 gives FOUR
        // and anything else gives SEVEN.
        if (number == 2) {
            if (2 == priceMode) {
                state = STATE_THREE;
            } else if (1 == priceMode) {
                state = STATE_FOUR;
            } else {
                state = STATE_SEVEN;
            }
        } else if (number == 1) {
            // For one passenger, pregnancy wins over price mode, so (1, 2, true) gives FIVE while
            // (1, 2, false) gives ONE.
            if (isPregnant) {
                state = STATE_FIVE;
            } else if (2 == priceMode) {
                state = STATE_ONE;
            } else if (1 == priceMode) {
                state = STATE_TWO;
            } else {
                state = STATE_SIX;
            }
        }
    }

    public boolean isFirstGroup() {
        return STATE_ONE == state
                || STATE_TWO == state
                || STATE_FIVE == state
                || STATE_SIX == state;
    }

    public boolean isSecondGroup() {
        return STATE_THREE == state
                || STATE_FOUR == state
                || STATE_SEVEN == state;
    }

    /**
     * Only FOUR maps to 1; every other state, unset included, maps to 2.
     */
    public int getModeCode() {
        if (state == STATE_THREE) {
            return 2;
        } else if (state == STATE_FOUR) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Only ONE yields 2; all other states, unset included, yield 1.
     */
    public int getSubState() {
        if (state == STATE_TWO) {
            return 1;
        } else if (state == STATE_ONE) {
            return 2;
        } else if (state == STATE_FIVE) {
            return 1;
        }
        return 1;
    }

    public boolean isStateOne() {
        return STATE_ONE == state;
    }


    /**
     * FIVE, the pregnant one-passenger state, counts as set but not active.
     */
    public boolean isActive() {
        return state != STATE_UNSET && STATE_FIVE != state;
    }

    public boolean isSet() {
        return state != STATE_UNSET;
    }

    @NonNull
    public static PassengerStatus transit(PassengerStatus status,
                                          int priceMode,
                                          boolean pregnant) {

        // The result starts unset, so an unset input status returns an unset result.
        PassengerStatus result = new PassengerStatus();
        if (status.isFirstGroup()) {
            // A FIVE status keeps FIVE whatever the new price mode; otherwise, for example, ONE
            // given price mode 1 becomes TWO.
            if (STATE_FIVE == status.state) {
                result.state = STATE_FIVE;
            } else if (2 == priceMode) {
                result.state = STATE_ONE;
            } else if (1 == priceMode) {
                result.state = STATE_TWO;
            } else {
                result.state = STATE_SIX;
            }
        } else if (status.isSecondGroup()) {
            // The second group switches on the pregnant flag, not the price mode: true gives THREE
            // and false gives FOUR, so SEVEN is never produced here.
            if (pregnant) {
                result.state = STATE_THREE;
            } else {
                result.state = STATE_FOUR;
            }
        }
        return result;
    }

    public boolean isSameState(@NonNull PassengerStatus prev) {
        return state == prev.state;
    }

    public int getState() {
        return state;
    }
}
