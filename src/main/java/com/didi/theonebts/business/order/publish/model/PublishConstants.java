/*
 * Shared integer and string constants for the publish flow: roles, the passenger cap, string keys,
 * sources, order types, levels, timeouts and mode codes.
 */
package com.didi.theonebts.business.order.publish.model;

public interface PublishConstants {

    int ROLE_PASSENGER = 0;
    int ROLE_DRIVER = 1;
    int ROLE_ANY = 2;
    int ROLE_OTHER = 3;
    int ROLE_UNKNOWN = 4;

    int MAX_PASSENGER_COUNT = 20;
    String EXTRA_PARAMS_KEY = "extra_params";
    String USER_MARK_KEY = "user_mark";
    String EXTRA_SPECIAL_KEY = "extra_special";
    String CUSTOM_MARK_KEY = "custom_mark";
    String CALLBACK_KEY = "callback";
    int SOURCE_DEFAULT = 0;
    int SOURCE_PUSH = 1;
    int SOURCE_HISTORY = 2;

    int TYPE_CAR = 1;
    /**
     * TYPE_TAXI equals TYPE_CAR (1), so the two cannot be told apart at runtime or used as
     * separate case labels in one switch.
     */
    int TYPE_TAXI = TYPE_CAR;
    int TYPE_SHARE = 2;
    int TYPE_OTHER = 3;
    int TYPE_EXPRESS = 4;

    int LEVEL_ONE = 1;
    /**
     * LEVEL_TWO resolves to 1, the same value as LEVEL_ONE, GROUP_ONE and STEP_ONE.
     */
    int LEVEL_TWO = TYPE_CAR;
    int LEVEL_THREE = 4;

    int GROUP_ONE = LEVEL_ONE;
    int GROUP_TWO = 2;

    int STEP_ONE = LEVEL_ONE;
    int STEP_TWO = 2;

    int TIMEOUT_SECONDS = 12;
    int MAX_RETRY = 3;

    int NO_VALUE = 0;
    int INVALID_VALUE = -1;

    String PASSENGER_FRAGMENT_TAG = "BtsPubPsgFragment";
    String DRIVER_ACTIVITY_TAG = "BtsPubDrvActivity";

    int MODE_NONE = 0;
    int MODE_ONE = 1;
    int MODE_TWO = 2;
    int MODE_THREE = 3;
    int MODE_FOUR = 4;
    int MODE_FIVE = 5;
    int MODE_SIX = 6;
    int MODE_SEVEN = 7;
    int MODE_EIGHT = 8;
    int MODE_NINE = 9;
    int MODE_TEN = 10;
    int MODE_ELEVEN = 11;

    /**
     * Same value as MODE_TWO.
     */
    int MODE_TWO_ALT = 2;

}
