/*
 * Collects text in a private StringBuilder and returns it from toString. Each static factory
 * (obtain, create, builder, getInstance) returns a fresh builder that shares nothing with another,
 * and every append overload returns the same builder so calls chain.
 */
package com.didi.carmate.framework.utils;

import android.support.annotation.Nullable;

/**
 * Builds a log message or a joined text part by part; a new builder each call, so builders may be
 * nested and kept.
 */
public final class LogBuilder {

    /**
     * Starts with room for 64 characters and grows past that; StringBuilder is unsynchronized, so
     * each builder belongs to one thread.
     */
    private final StringBuilder buffer = new StringBuilder(64);

    private LogBuilder() {
    }

    public static LogBuilder obtain() {
        return new LogBuilder();
    }

    public static LogBuilder create() {
        return new LogBuilder();
    }

    public static LogBuilder builder() {
        return new LogBuilder();
    }

    public static LogBuilder getInstance() {
        return new LogBuilder();
    }

    public LogBuilder append(@Nullable Object value) {
        buffer.append(value);
        return this;
    }

    /**
     * A null String appends the text "null", e.g. append("id=").append((String) null) gives
     * "id=null".
     */
    public LogBuilder append(@Nullable String value) {
        buffer.append(value);
        return this;
    }

    public LogBuilder append(int value) {
        buffer.append(value);
        return this;
    }

    public LogBuilder append(long value) {
        buffer.append(value);
        return this;
    }

    public LogBuilder append(float value) {
        buffer.append(value);
        return this;
    }

    public LogBuilder append(double value) {
        buffer.append(value);
        return this;
    }

    public LogBuilder append(boolean value) {
        buffer.append(value);
        return this;
    }

    public LogBuilder append(char value) {
        buffer.append(value);
        return this;
    }

    public int length() {
        return buffer.length();
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
