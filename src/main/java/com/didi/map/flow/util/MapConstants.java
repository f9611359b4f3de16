/*
 * Maps small integer level codes to the values that markers in this code pass as zIndex. For
 * example, the address marker passes LEVEL_9 through getLevelValue and gets 94, while the pool
 * station layer uses LEVEL_84 directly as the value.
 */
package com.didi.map.flow.util;

public class MapConstants {

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_70 = 70;
    public static final int LEVEL_8 = 8;
    public static final int LEVEL_9 = 9;
    public static final int LEVEL_10 = 10;
    public static final int LEVEL_96 = 96;
    public static final int LEVEL_84 = 84;

    private static final int LEVEL_1_VALUE = 85;
    private static final int LEVEL_2_VALUE = 90;
    private static final int LEVEL_3_VALUE = 100;
    private static final int DEFAULT_LEVEL_VALUE = 95;
    private static final int SPARE_LEVEL_VALUE = 95;
    private static final int LEVEL_6_VALUE = 75;
    private static final int LEVEL_9_VALUE = 94;
    private static final int LEVEL_8_VALUE = 65;
    private static final int LEVEL_10_VALUE = 60;

    /**
     * Codes 4 and 5 share 95 and code 7 yields 70. Any code without a case, including 70, 84 and
     * 96, yields 0, so passing LEVEL_84 here gives 0 rather than 84.
     */
    public static int getLevelValue(int level) {
        int value = 0;
        switch (level) {
            case LEVEL_1:
                value = MapConstants.LEVEL_1_VALUE;
                break;
            case LEVEL_2:
                value = MapConstants.LEVEL_2_VALUE;
                break;
            case LEVEL_3:
                value = MapConstants.LEVEL_3_VALUE;
                break;
            case LEVEL_4:
            case LEVEL_5:
                value = MapConstants.SPARE_LEVEL_VALUE;
                break;
            case LEVEL_6:
                value = MapConstants.LEVEL_6_VALUE;
                break;
            case LEVEL_7:
                value = MapConstants.LEVEL_70;
                break;
            case LEVEL_8:
                value = MapConstants.LEVEL_8_VALUE;
                break;
            case LEVEL_9:
                value = MapConstants.LEVEL_9_VALUE;
                break;
            case LEVEL_10:
                value = MapConstants.LEVEL_10_VALUE;
                break;



            default:
                value = 0;
                break;
        }
        return value;
    }
    /**
     * Fixed bounds of 120 and 30, independent of the level table above.
     */
    public static int getMaxLevelValue() {
        return 120;
    }

    public static int getMinLevelValue() {
        return 30;
    }
}
