/*
 * Stand-in for the maker's HTTP client response body (fensalia.ResponseBody): a byte source.
 */
package fensalia;

import java.io.Closeable;
import java.io.IOException;

import okio.BufferedSource;

public final class ResponseBody implements Closeable {
    private final BufferedSource source;

    public ResponseBody(BufferedSource source) {
        this.source = source;
    }

    public BufferedSource source() {
        return source;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
