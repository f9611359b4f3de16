/*
 * Stand-in for the maker's logging SDK's log entry (com.didi.sdk.logging.file.log.AbstractLog): one
 * entry that the file writer takes from its queue and writes as the line that formatLog gives.
 */
package com.didi.sdk.logging.file.log;

public abstract class AbstractLog {

    /** The entry as one line of the log file, or null/empty to write nothing. */
    public abstract String formatLog();
}
