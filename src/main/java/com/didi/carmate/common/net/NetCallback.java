package com.didi.carmate.common.net;

/**
 * A RequestCallback for pages to subclass inline; the store calls it the same way.
 */
public abstract class NetCallback<T> implements RequestCallback<T> {
}
