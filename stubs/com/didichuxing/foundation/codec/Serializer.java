/*
 * Stand-in for the foundation library's writer under its codec package name (another version of
 * com.didichuxing.foundation.io.Serializer).
 */
package com.didichuxing.foundation.codec;

public interface Serializer<T> extends com.didichuxing.foundation.io.Serializer<T> {
}
