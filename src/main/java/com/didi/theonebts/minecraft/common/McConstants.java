/*
 * Collects shared values for the module: string result codes, "1"/"0" flag strings, user-type and
 * level ints, event names and storage keys. Most CODE_ constants are Strings and must be compared
 * with equals; CODE_210001 alone is an int.
 */
package com.didi.theonebts.minecraft.common;

public class McConstants {

    /**
     * Code strings use an underscore suffix ("502_1") for variants of a base code, and the
     * CODE_10x values begin with an underscore.
     */
    public static final String CODE_502_1 = "502_1";
    public static final String CODE_100 = "_100";
    public static final String CODE_101 = "_101";
    public static final String CODE_102 = "_102";
    public static final String CODE_103 = "_103";
    public static final String CODE_503 = "503";

    public static final String CODE_504 = "504";
    public static final String CODE_504_1 = "504_1";
    public static final String CODE_504_2 = "504_2";
    public static final String CODE_506 = "506";
    public static final String CODE_507 = "507";
    public static final String CODE_507_1 = "507_1";
    public static final String CODE_507_2 = "507_2";
    public static final String CODE_507_3 = "507_3";
    public static final String CODE_508 = "508";
    public static final String CODE_508_1 = "508_1";
    public static final String CODE_508_2 = "508_2";
    public static final String CODE_509 = "509";
    public static final String CODE_509_1 = "509_1";
    public static final String CODE_509_2 = "509_2";
    public static final String CODE_509_3 = "509_3";
    public static final String CODE_509_4 = "509_4";
    public static final String CODE_511 = "511";
    public static final String CODE_514 = "514";
    public static final String CODE_515 = "515";
    /**
     * The count ints are plain int values for code that compares sizes against them.
     */
    public static final int COUNT_SIX = 6;

    public static final String MINECRAFT_APP_NAME = "minecraft";

    /**
     * Flags are the strings "1" and "0", not booleans; DEFAULT_ZERO, VALUE_1 and FLAG_TRUE have
     * the same text as these, so each pair compares equal.
     */
    public static final String FLAG_TRUE = "1";

    public static final String FLAG_FALSE = "0";

    /**
     * These event-name strings share the produce_ prefix.
     */
    public static final String PRODUCE_RATIONAL_EVENT = "produce_rational";

    /**
     * TYPE_DRIVER is 1 and TYPE_PASSENGER is 2.
     */
    public static final int TYPE_DRIVER = 1;

    public static final int TYPE_PASSENGER = 2;

    public static final String PRODUCE_CAR_INFO_EVENT = "produce_car_info";

    public static final String PRODUCE_DELETE_PICTURE_EVENT = "produce_delete_picture";

    public static final String PRODUCE_SELECT_ITEM_EVENT = "produce_select_item_info";

    /**
     * String keys under which a second rating count and a kb id are stored or passed.
     */
    public static final String SECOND_RATING_COUNT_KEY = "second_ratingCount";

    public static final String KB_ID_KEY = "kb_id";

    /**
     * Three level ints numbered 1 to 3.
     */
    public static final int LEVEL_1 = 1;

    public static final int LEVEL_2 = 2;

    public static final int LEVEL_3 = 3;

    public static final String CODE_220021 = "220021";
    public static final String CODE_220022 = "220022";

    public static final String CODE_220023 = "220023";

    public static final String DEFAULT_ZERO = "0";

    public static final String FIRST_PUBLISH_KEY = "mc_first_publish";
    /**
     * Unlike the other CODE_ constants, this one is an int, so it must be compared numerically
     * rather than with equals.
     */
    public static final int CODE_210001 = 210001;

    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";

    public static final int COUNT_THREE = 3;
    public static final String CODE_501 = "501";
    public static final String CODE_501_1 = "501_1";
    public static final String CODE_501_2 = "501_2";
    public static final String CODE_502 = "502";

}
