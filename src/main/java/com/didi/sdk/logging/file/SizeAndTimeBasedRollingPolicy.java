package com.didi.sdk.logging.file;

import java.io.File;
import java.util.Date;

/**
 * A file a day, "logback-<day><counter>.log", and a new counter of the same day once a file passes
 * MAX_FILE_SIZE. A new period picks up after the highest counter already on disk.
 */
class SizeAndTimeBasedRollingPolicy extends AbstractRollingPolicy {

    static final long MAX_FILE_SIZE = 2 * 1024 * 1024;

    private Date currentDate = new Date();
    private int counter;

    @Override
    void setDateInCurrentPeriod(long time) {
        currentDate = new Date(time);
        String regex = Util.toRegexForFixedDate(currentDate);
        File[] files = Util.filesInFolderMatchingStemRegex(Util.getLogFileDirectory(), regex);
        counter = files.length == 0 ? 0 : Math.max(0, Util.findHighestCounter(files, regex));
    }

    @Override
    String getActiveFile() {
        return Util.getLogFilePath(currentDate, counter);
    }

    @Override
    boolean isTriggeringEvent(File activeFile) {
        if (!Util.convertToFileName(new Date(), 0).equals(Util.convertToFileName(currentDate, 0))) {
            return true;
        }
        return activeFile != null && activeFile.length() >= MAX_FILE_SIZE;
    }

    @Override
    void rollover() {
        Date now = new Date();
        if (!Util.convertToFileName(now, 0).equals(Util.convertToFileName(currentDate, 0))) {
            currentDate = now;
            counter = 0;
        } else {
            counter++;
        }
    }
}
