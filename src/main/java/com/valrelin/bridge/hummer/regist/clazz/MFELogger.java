/*
 * Exposes static logging methods to JavaScript. Each method forwards a category and a log map to
 * LoggerService at a fixed level: trace, debug, info, warn or error. setLogType forwards a plain
 * integer. Every call asks ServiceLocator.obtain for the service again, passing in the cached
 * instance, and stores whatever comes back.
 */
package com.valrelin.bridge.hummer.regist.clazz;

import com.didi.function.base.service.ServiceLocator;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.valrelin.service.LoggerService;

import java.util.Map;

@Component
public class MFELogger {
    /**
     * Static cache shared by all methods of this class. It is overwritten on every call with the
     * result of obtain.
     */
    private static LoggerService mLoggerService;

    @JsMethod
    public static void traceEvent(String category, Map<String, Object> log) {
        mLoggerService = ServiceLocator.obtain(LoggerService.class, mLoggerService);
        mLoggerService.trace(category, log);
    }

    @JsMethod
    public static void debugEvent(String category, Map<String, Object> log) {
        mLoggerService = ServiceLocator.obtain(LoggerService.class, mLoggerService);
        mLoggerService.debug(category, log);
    }

    @JsMethod
    public static void infoEvent(String category, Map<String, Object> log) {
        mLoggerService = ServiceLocator.obtain(LoggerService.class, mLoggerService);
        mLoggerService.info(category, log);
    }

    @JsMethod
    public static void warnEvent(String category, Map<String, Object> log) {
        mLoggerService = ServiceLocator.obtain(LoggerService.class, mLoggerService);
        mLoggerService.warn(category, log);
    }

    @JsMethod
    public static void errorEvent(String category, Map<String, Object> log) {
        mLoggerService = ServiceLocator.obtain(LoggerService.class, mLoggerService);
        mLoggerService.error(category, log);
    }

    /**
     * The integer goes to the service unchanged, and its meaning is decided by LoggerService.
     */
    @JsMethod
    public static void setLogType(int logType) {
        mLoggerService = ServiceLocator.obtain(LoggerService.class, mLoggerService);
        mLoggerService.setLogType(logType);
    }
}
