/*
 * Stand-in for the HTTP RPC library's form writer: a map (or an object's fields) as
 * application/x-www-form-urlencoded text. Strings, numbers and booleans go as their text, other
 * values as their JSON (Gson); null values are left out.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class FormSerializer extends AbstractSerializer<Object>
        implements com.didichuxing.foundation.codec.Serializer<Object> {

    private static final Gson GSON = new Gson();

    @Override
    public InputStream serialize(Object data) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : fields(data).entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return new ByteArrayInputStream(form.toString().getBytes("UTF-8"));
    }

    /** The name/value pairs of a map or of an object's fields, each value as text. */
    public static Map<String, String> fields(Object data) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    fields.put(String.valueOf(e.getKey()), text(e.getValue()));
                }
            }
        } else if (data != null) {
            JsonElement tree = GSON.toJsonTree(data);
            if (tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        fields.put(e.getKey(), e.getValue().isJsonPrimitive()
                                ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            }
        }
        return fields;
    }

    /** A value as it is sent: its text if it is a string, number, boolean or char, else its JSON. */
    public static String text(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return String.valueOf(value);
        }
        return GSON.toJson(value);
    }
}
