/*
 * Stand-in for the foundation library's converter service: turns one value into another.
 */
package com.didichuxing.foundation.util;

public interface Converter<S, T> {

    T convert(S source);
}
