/*
 * Stand-in for the face SDK's time text helper (com.didichuxing.diface.utils.DTimeUtils): seconds as two
 * digits ("05", "15").
 */
package com.didichuxing.diface.utils;

public class DTimeUtils {
    public static String getTimeStr(int seconds) {
        return seconds < 10 ? "0" + seconds : String.valueOf(seconds);
    }
}
