/*
 * Gives each thread one reusable builder, held in a thread-local slot behind a soft reference so
 * the collector may reclaim it under memory pressure. Callers chain append calls and finish with
 * toString, which returns the text and empties the buffer for the next user on that thread.
 * release drops the thread's slot entirely.
 */
package com.didi.galrotra.framework.utils;

import java.lang.ref.SoftReference;

public final class ReusableStringBuilder {
    private static final ThreadLocal<SoftReference<ReusableStringBuilder>> POOL =
            new ThreadLocal<SoftReference<ReusableStringBuilder>>() {

                @Override
                protected SoftReference<ReusableStringBuilder> initialValue() {
                    return createBuilderReference();
                }

                protected SoftReference<ReusableStringBuilder> createBuilderReference() {
                    return new SoftReference<>(new ReusableStringBuilder());
                }
            };

    /**
     * Initial capacity only; the StringBuilder still grows past it.
     */
    private static final int BUILDER_CAPACITY = 256;

    private StringBuilder buffer = new StringBuilder(BUILDER_CAPACITY);

    private ReusableStringBuilder() {
    }

    public static ReusableStringBuilder getInstance() {
        ReusableStringBuilder builder;
        SoftReference<ReusableStringBuilder> softReference = POOL.get();
        // The collector may have cleared the soft reference; a new builder is then made and stored
        // for this thread.
        builder = softReference.get();
        if (builder == null) {
            builder = new ReusableStringBuilder();
            softReference = new SoftReference<>(builder);
            POOL.set(softReference);
            if (softReference.get() == null) {
                LogUtils2.error("new BtsStringBuilder from softReference is null.");
            }
        }
        // The buffer is not cleared here. Text from a chain not ended with toString is still
        // present and prefixes the next use on the same thread. Nesting two chains on one thread
        // mixes their text.
        return builder;
    }

    /**
     * The name the carpool (carmate) code uses for {@link #getInstance()}.
     */
    public static ReusableStringBuilder obtain() {
        return getInstance();
    }

    public ReusableStringBuilder append(String string) {
        buffer.append(string);
        return this;
    }

    public ReusableStringBuilder append(Object object) {
        buffer.append(object);
        return this;
    }

    public ReusableStringBuilder append(boolean bool) {
        buffer.append(bool);
        return this;
    }

    public ReusableStringBuilder append(char chr) {
        buffer.append(chr);
        return this;
    }

    public ReusableStringBuilder append(char[] chars) {
        buffer.append(chars);
        return this;
    }

    public ReusableStringBuilder append(int integer) {
        buffer.append(integer);
        return this;
    }

    public ReusableStringBuilder append(long lng) {
        buffer.append(lng);
        return this;
    }

    public ReusableStringBuilder append(double dbl) {
        buffer.append(dbl);
        return this;
    }

    public ReusableStringBuilder append(float flt) {
        buffer.append(flt);
        return this;
    }

    public ReusableStringBuilder append(CharSequence s) {
        buffer.append(s);
        return this;
    }

    /**
     * A null array appends nothing; null elements are appended as "null" by StringBuilder.
     */
    public ReusableStringBuilder append(Object... objs) {
        if (objs != null) {
            for (Object o : objs) {
                buffer.append(o);
            }
        }
        return this;
    }

    public int length() {
        return buffer.length();
    }

    @Override
    public String toString() {
        String result = buffer.toString();
        // Clearing after reading is what makes the shared instance reusable; length() right after
        // toString is 0.
        clear();
        return result;
    }

    private void clear() {
        buffer.setLength(0);
    }

    public void release() {
        // The next getInstance on this thread gets a new builder from initialValue.
        POOL.remove();
    }
}
