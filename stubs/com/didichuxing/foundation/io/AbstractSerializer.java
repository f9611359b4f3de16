/*
 * Stand-in for the foundation library's base of writers.
 */
package com.didichuxing.foundation.io;

public abstract class AbstractSerializer<T> implements Serializer<T> {
}
