/*
 * Stand-in for the foundation library's reader: turns the bytes of an answer into a value.
 */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

public interface Deserializer<T> {

    T deserialize(InputStream in) throws IOException;
}
