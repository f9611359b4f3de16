/*
 * Forwards messages, each prefixed with audio_record, to one process-wide logger set through
 * setLogger. Every log call does nothing while that logger is null.
 */
package com.didi.sdk.audiorecorder.utils;

import com.didi.sdk.audiorecorder.AudioRecordContext;

public class LogUtil {

    /**
     * Shared by all callers; passing null to setLogger silences logging.
     */
    private static AudioRecordContext.Logger logger = null;

    public static void setLogger(AudioRecordContext.Logger logger) {
        LogUtil.logger = logger;
    }

    public static boolean isLoggerEmpty(){
        return logger == null;
    }

    /**
     * Concatenates the pieces with no separator, so log("a", "b") writes "audio_record ab".
     */
    public static void log(String... strings){
        if (logger != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("audio_record ");
            for (String string : strings) {
                stringBuilder.append(string);
            }
            logger.log(stringBuilder.toString());
        }
    }

    public static void log(String string){
        if (logger != null) {
            logger.log("audio_record " + string);
        }
    }

    /**
     * Logs only when a throwable is given; this prefix has no trailing space, so "x" becomes
     * "audio_recordx".
     */
    public static void log(String string, Throwable e){
        if (logger != null && e != null) {
            logger.log("audio_record" + string, e);
        }
    }

}
