/*
 * Stand-in for the foundation library's HTTP entity: the content of a request or an answer.
 */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface HttpEntity extends Closeable {

    MimeType getContentType();

    /** The content from its start; each call gives a new stream. */
    InputStream getContent() throws IOException;
}
