package com.didi.sdk.logging.file;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times with one pattern and keeps the last answer: log file names ask for the same day
 * many times over.
 */
class CachingDateFormatter {

    private final SimpleDateFormat format;
    private long lastTime = -1;
    private String lastFormatted;

    CachingDateFormatter(String pattern) {
        format = new SimpleDateFormat(pattern, Locale.US);
    }

    synchronized String format(long time) {
        if (time != lastTime || lastFormatted == null) {
            lastFormatted = format.format(new Date(time));
            lastTime = time;
        }
        return lastFormatted;
    }
}
