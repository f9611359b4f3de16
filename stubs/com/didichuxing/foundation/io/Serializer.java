/*
 * Stand-in for the foundation library's writer: turns a value (a call's body parameters) into the
 * bytes that are sent.
 */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

public interface Serializer<T> {

    InputStream serialize(T data) throws IOException;
}
