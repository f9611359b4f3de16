/*
 * Thin logging front end that maps many method names onto the LogUtils2 levels (verbose, debug,
 * info, warn and error) plus logException. In two-argument String calls the first string is the
 * tag. Object varargs calls first join their parts into one message. event builds a
 * TraceEventAdder and logs nothing itself.
 */
package com.didi.carmate.microsys.services.log;

import android.text.TextUtils;

import com.didi.carmate.microsys.services.trace.TraceEventAdder;
import com.didi.galrotra.framework.utils.LogUtils2;

/**
 * The carpool log service: each level goes to {@link LogUtils2} (logcat and the log file).
 * A message given as several parts is joined without separators; the first part of a two-part
 * call is the tag.
 */
public class LogService {

    /** An analytics event with its params, sent by send() (the same as Logger.trace().event(eventId)). */
    public TraceEventAdder event(String eventId) {
        // Each call returns a fresh adder, so params added for one event never leak into another.
        return new TraceEventAdder(eventId);
    }

    public void verbose(String msg) {
        LogUtils2.verbose(msg);
    }

    public void verbose(String tag, String msg) {
        LogUtils2.verbose(tag, msg);
    }

    public void v(String tag, String msg) {
        LogUtils2.verbose(tag, msg);
    }

    public void debug(String msg) {
        LogUtils2.debug(msg);
    }

    public void debug(String tag, String msg) {
        LogUtils2.debug(tag, msg);
    }

    /**
     * Java picks this varargs overload when more than one part follows the tag, or when a part is
     * not a String. debug(tag, msg) with two Strings picks the plain overload instead.
     */
    public void debug(String tag, Object... parts) {
        LogUtils2.debug(tag, join(parts));
    }

    public void d(String msg) {
        LogUtils2.debug(msg);
    }

    public void d(String tag, String msg) {
        LogUtils2.debug(tag, msg);
    }

    public void info(String msg) {
        LogUtils2.info(msg);
    }

    public void info(String tag, String msg) {
        LogUtils2.info(tag, msg);
    }

    public void info(String tag, Object... parts) {
        LogUtils2.info(tag, join(parts));
    }

    public void i(String msg) {
        LogUtils2.info(msg);
    }

    public void i(String tag, String msg) {
        LogUtils2.info(tag, msg);
    }

    /**
     * message goes through log, so it ends up at info level.
     */
    public void message(String msg) {
        log(msg);
    }

    public void log(String msg) {
        LogUtils2.info(msg);
    }

    public void log(String tag, String msg) {
        LogUtils2.info(tag, msg);
    }

    /** An error logged as it is (Logger.e().log(throwable)). */
    public void log(Throwable e) {
        // A Throwable passed to log is routed to error, that is LogUtils2.error, not to
        // logException.
        error(e);
    }

    public void logMessage(String tag, String msg) {
        LogUtils2.info(tag, msg);
    }

    public void print(String msg) {
        LogUtils2.info(msg);
    }

    public void print(String tag, String msg) {
        LogUtils2.info(tag, msg);
    }

    public void write(String msg) {
        LogUtils2.info(msg);
    }

    public void write(String tag, String msg) {
        LogUtils2.info(tag, msg);
    }

    /**
     * trace logs at verbose level. It does not involve the analytics trace service.
     */
    public void trace(String tag, String msg) {
        LogUtils2.verbose(tag, msg);
    }

    public void warn(String msg) {
        LogUtils2.warn(msg);
    }

    public void warn(String tag, String msg) {
        LogUtils2.warn(tag, msg);
    }

    public void w(String tag, String msg) {
        LogUtils2.warn(tag, msg);
    }

    public void error(String msg) {
        LogUtils2.error(msg);
    }

    public void error(Throwable e) {
        LogUtils2.error(e);
    }

    public void error(String tag, String msg) {
        LogUtils2.error(tag, msg);
    }

    public void error(String msg, Throwable e) {
        LogUtils2.error(msg, e);
    }

    public void error(String tag, String msg, Throwable e) {
        LogUtils2.error(tag, msg, e);
    }

    public void e(String msg) {
        LogUtils2.error(msg);
    }

    public void e(Throwable e) {
        LogUtils2.error(e);
    }

    public void e(String tag, String msg) {
        LogUtils2.error(tag, msg);
    }

    public void e(String tag, String msg, Throwable e) {
        LogUtils2.error(tag, msg, e);
    }

    /**
     * These three exception names use LogUtils2.logException, while error(Throwable) and
     * e(Throwable) use LogUtils2.error.
     */
    public void exception(Throwable e) {
        LogUtils2.logException(e);
    }

    public void logException(Throwable e) {
        LogUtils2.logException(e);
    }

    public void printException(Throwable e) {
        LogUtils2.logException(e);
    }

    private static String join(Object... parts) {
        // Null or empty parts give an empty message.
        if (parts == null || parts.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // StringBuilder.append(Object) writes a null part as the text null, and the parts are
            // joined with no separator. For example, parts "id=", 7, null give "id=7null".
            sb.append(part);
        }
        return TextUtils.isEmpty(sb) ? "" : sb.toString();
    }
}
