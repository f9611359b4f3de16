/*
 * Pairs a value with where it came from: a default, the cache or the network. With no setters,
 * both are fixed at construction.
 */
package com.didi.carmate.common.layer.func.data;

public final class BtsSourceMarkedRef<T> {

    private T value;
    private Source source;

    public BtsSourceMarkedRef(T value, Source source) {
        this.value = value;
        this.source = source;
    }

    public T getValue() {
        return value;
    }

    public Source getSource() {
        return source;
    }

    public enum Source {
        DEFAULT, CACHE, NETWORK
    }
}
