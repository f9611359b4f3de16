/*
 * Shared constants for the app: small int values (several names share the same value), string
 * flags, a bundle key, and three sort-option lists for the passenger, driver and gender-preference
 * sort menus. Each list is a JSON-style array of objects with a numeric 'key' code and a display
 * 'val' label. The arrays use single quotes, so whatever parses them must accept that rather than
 * strict JSON. Key '0' opens every list, and the same key can carry a different label per list,
 * e.g. '4' differs between the passenger and driver lists.
 */
package com.didi.galrotra.common;

/**
 * <p>
 * 项目中通用的常量。
 * </p>
 */
public class CommonConstants {

    /**
     * Negative sentinel; UNSET_NEG_ALT and UNSET_NEG_ALT_2 hold the same -1, so comparing against
     * any of them gives the same result.
     */
    public static final int UNSET_NEG = -1;

    // 经常使用的枚举
    public static final int ONE = 1;
    /**
     * ONE, ONE_ALT, ONE_ALT_2 and ONE_ALT_3 are all 1, so swapping one for another never changes
     * behaviour.
     */
    public static final int ONE_ALT = 1;
    /**
     * TWO, TWO_ALT and TWO_ALT_2 all hold 2.
     */
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int TWO_ALT = 2;

    public static final String EMPTY_STRING = "";
    /**
     * String forms of 1 and 2, for comparing against text values without parsing them.
     */
    public static final String STR_ONE = "1";
    public static final String STR_TWO = "2";

    // ///////////////////////////////////////////////////////////////////////////
    //                               public constant
    // ///////////////////////////////////////////////////////////////////////////
    public static final int UNSET_NEG_ALT = -1;
    public static final int ONE_ALT_2 = 1;
    public static final int ZERO = 0;
    public static final int UNSET_NEG_ALT_2 = -1;

    /**
     * S2S信息的Bundle Key
     */
    public static final String S2S_MODE_KEY = "s2s_mode_key";

    /**
     * THREE_ALT equals THREE; FOUR and FIVE extend the same run of plain integers.
     */
    public static final int ONE_ALT_3 = 1;
    public static final int TWO_ALT_2 = 2;
    public static final int THREE_ALT = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;

    public static final String UPDATE_IS_NEW_FACE = "update_is_new_face";

    // ///////////////////////////////////////////////////////////////////////////
    //                               排序
    // ///////////////////////////////////////////////////////////////////////////
    /**
     * 排序项 json
     */
    public static final String PASSENGER_SORT_ITEMS =
            "[{'key':'0','val':'智能排序'},"
                    + "{'key':'5','val':'出发时间最早'},"
                    + "{'key':'3','val':'距起点最近'},"
                    + "{'key':'4','val':'价格最高'},"
                    + "{'key':'6','val':'男性优先'},"
                    + "{'key':'7','val':'女性优先'},"
                    + "{'key':'8','val':'拼座优先'}]";

    /**
     * 排序项 json
     */
    public static final String DRIVER_SORT_ITEMS =
            "[{'key':'0','val':'智能排序'},"
                    + "{'key':'12','val':'已订座优先'},"
                    + "{'key':'3','val':'距我最近'},"
                    + "{'key':'5','val':'出发时间最早'},"
                    + "{'key':'4','val':'价格最低'},"
                    + "{'key':'13','val':'立即同行优先'}]";

    /**
     * 性别偏好时的排序项
     */
    public static final String GENDER_SORT_ITEMS =
            "[{'key':'0','val':'智能排序'},"
                    + "{'key':'7','val':'女性优先'}]";
}
