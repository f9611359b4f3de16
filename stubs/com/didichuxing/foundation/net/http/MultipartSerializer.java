/*
 * Stand-in for the foundation library's multipart writer: a map of the body parameters as
 * multipart/form-data; a File or byte[] value is a file part, any other value a text field.
 */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

public class MultipartSerializer extends AbstractSerializer<Map<String, Object>> {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String boundary = UUID.randomUUID().toString();

    /** The content type that names this writer's boundary. */
    public MimeType getContentType() {
        return MimeType.parse("multipart/form-data; boundary=" + boundary);
    }

    @Override
    public InputStream serialize(Map<String, Object> data) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder(boundary).setType(MultipartBody.FORM);
        int parts = 0;
        if (data != null) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                Object value = e.getValue();
                if (e.getKey() == null || value == null) {
                    continue;
                }
                if (value instanceof File) {
                    File file = (File) value;
                    builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
                } else if (value instanceof byte[]) {
                    builder.addFormDataPart(e.getKey(), e.getKey(), RequestBody.create(OCTET_STREAM, (byte[]) value));
                } else {
                    builder.addFormDataPart(e.getKey(), FormSerializer.text(value));
                }
                parts++;
            }
        }
        if (parts == 0) {
            return new ByteArrayInputStream(new byte[0]);
        }
        Buffer buffer = new Buffer();
        builder.build().writeTo(buffer);
        return buffer.inputStream();
    }
}
