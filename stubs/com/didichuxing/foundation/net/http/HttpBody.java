/*
 * Stand-in for the foundation library's request body.
 */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class HttpBody implements HttpEntity {

    public static HttpBody newInstance(final MimeType type, final byte[] content) {
        final byte[] bytes = content != null ? content : new byte[0];
        return new HttpBody() {
            @Override
            public MimeType getContentType() {
                return type;
            }

            @Override
            public InputStream getContent() {
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public void close() {
            }
        };
    }
}
