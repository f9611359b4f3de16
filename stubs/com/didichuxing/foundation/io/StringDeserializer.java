/*
 * Stand-in for the foundation library's plain-text reader: the answer (UTF-8) as a String.
 */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

public class StringDeserializer extends AbstractDeserializer<String> {

    public StringDeserializer() {
        super(String.class);
    }

    @Override
    public String deserialize(InputStream in) throws IOException {
        return new String(Streams.readFully(in), "UTF-8");
    }
}
