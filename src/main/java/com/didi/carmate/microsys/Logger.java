/*
 * Holds the single log, trace, storage and net service instances and hands them out through static
 * getters. Each instance is created once when the class initialises, so every getter of a group
 * returns the same object. State set through one name is therefore seen through all the others.
 * The getter names are only aliases: none of them creates, wraps or configures anything.
 */
package com.didi.carmate.microsys;

import com.didi.carmate.microsys.services.log.LogService;
import com.didi.carmate.microsys.services.net.NetService;
import com.didi.carmate.microsys.services.storage.StorageService;
import com.didi.carmate.microsys.services.trace.TraceEventImpl;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * The carpool micro services in one place: the log, analytics (trace), net and storage services.
 * Pages reach them by several names (get()/log()/getLogService() ... for the log); each name of
 * one service answers the same instance.
 */
public final class Logger {

    /**
     * Created during class initialisation, which the JVM runs once and thread-safely, so
     * concurrent first calls still share one instance.
     */
    private static final LogService LOG = new LogService();
    /**
     * Declared as TraceService but built as TraceEventImpl, so callers only see the TraceService
     * type.
     */
    private static final TraceService TRACE = new TraceEventImpl();
    private static final StorageService STORAGE = new StorageService();
    private static final NetService NET = new NetService();

    private Logger() {
    }

    // ---- log ----

    public static LogService get() {
        return LOG;
    }

    public static LogService log() {
        return LOG;
    }

    public static LogService getInstance() {
        return LOG;
    }

    public static LogService instance() {
        return LOG;
    }

    public static LogService getLogger() {
        return LOG;
    }

    public static LogService logger() {
        return LOG;
    }

    public static LogService getLog() {
        return LOG;
    }

    public static LogService logService() {
        return LOG;
    }

    public static LogService getLogService() {
        return LOG;
    }

    public static LogService getService() {
        return LOG;
    }

    /**
     * The error-flavoured names also return the plain log service. The level is chosen by the
     * method called on it, not by the getter.
     */
    public static LogService getErrorLogger() {
        return LOG;
    }

    public static LogService error() {
        return LOG;
    }

    public static LogService e() {
        return LOG;
    }

    // ---- trace ----

    public static TraceService trace() {
        return TRACE;
    }

    public static TraceService getTrace() {
        return TRACE;
    }

    public static TraceService tracer() {
        return TRACE;
    }

    public static TraceService getTracer() {
        return TRACE;
    }

    public static TraceService getTraceService() {
        return TRACE;
    }

    public static TraceService tracker() {
        return TRACE;
    }

    public static TraceService getTracker() {
        return TRACE;
    }

    public static TraceService getAnalytics() {
        return TRACE;
    }

    public static TraceService c() {
        return TRACE;
    }

    // ---- storage ----

    public static StorageService storage() {
        return STORAGE;
    }

    public static StorageService getStorage() {
        return STORAGE;
    }

    public static StorageService prefs() {
        return STORAGE;
    }

    public static StorageService preferences() {
        return STORAGE;
    }

    public static StorageService getSettings() {
        return STORAGE;
    }

    // ---- net ----

    public static NetService net() {
        return NET;
    }

    public static NetService netService() {
        return NET;
    }

    public static NetService getNetService() {
        return NET;
    }

    public static NetService getNetwork() {
        return NET;
    }

    public static NetService http() {
        return NET;
    }

    /**
     * Like the other net names, this returns the one NetService, whose sendRequest, request and a
     * methods all route to send.
     */
    public static NetService getRequestSender() {
        return NET;
    }
}
