package com.didi.sdk.logging.file;

import java.io.File;

/**
 * When the log file rolls over to a new one, and the name of the one written now.
 */
abstract class AbstractRollingPolicy {

    /** Starts the period that the given time falls in. */
    abstract void setDateInCurrentPeriod(long time);

    /** The path of the file that logs go to now. */
    abstract String getActiveFile();

    /** Whether the file must roll over before the next log is written to it. */
    abstract boolean isTriggeringEvent(File activeFile);

    /** Moves on to the next file. */
    abstract void rollover();
}
