/*
 * Formats millisecond timestamps as date text with a Chinese locale, using year-month-day unless a
 * pattern is given, and applies this to a file's last-modified time.
 */
package com.didi.theonebts.imagestudio.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换工具类
 *
 */
public class DateUtils {
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatDate(long time) {
        return formatDate(time, "yyyy-MM-dd");
    }

    public static String formatFileDate(String path) {
        File file = new File(path);
        if (file.exists()) {
            return formatDate(file.lastModified());
        } else {
            // A missing path returns this fixed string instead of formatting a timestamp.
            return "1970-01-01";
        }
    }
}
