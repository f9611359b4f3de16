/*
 * Stand-in for the foundation library's raw reader: the answer's bytes.
 */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

public class ByteArrayDeserializer extends AbstractDeserializer<byte[]> {

    public ByteArrayDeserializer() {
        super(byte[].class);
    }

    @Override
    public byte[] deserialize(InputStream in) throws IOException {
        return Streams.readFully(in);
    }
}
