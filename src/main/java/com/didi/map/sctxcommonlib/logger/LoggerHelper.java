/*
 * Holds static logging settings: a name and tag string, a directory and file name that start
 * empty, and atomic references for a Handler and its HandlerThread, plus an enum of three map
 * types.
 */
package com.didi.map.sctxcommonlib.logger;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 日志模块java代码接口
 */
public final class LoggerHelper {
    private static String sctxName ="sctx";
    private static String sctxTag = "_sctx_";
    private static String logDirectory = "";
    private static String logFileName = "";
    /**
     * The handler and its thread sit in AtomicReferences so each can be read or replaced
     * atomically from any thread.
     */
    private static AtomicReference<Handler> handlerRef = new AtomicReference<>();
    private static AtomicReference<HandlerThread> handlerThreadRef = new AtomicReference<>();

    public enum LoggerMapType {
        HAWAII, TENCENT, GOOGLE
    }
}
