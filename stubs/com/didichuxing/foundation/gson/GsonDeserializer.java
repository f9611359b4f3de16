/*
 * Stand-in for the foundation library's JSON reader: the answer read (Gson) into the type that
 * the RPC library gives (the callback's type); a String type takes the answer's text as it is.
 */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.AbstractDeserializer;
import com.didichuxing.foundation.io.Streams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class GsonDeserializer<T> extends AbstractDeserializer<T> {

    private final Gson gson = new Gson();

    public GsonDeserializer(Type type) {
        super(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deserialize(InputStream in) throws IOException {
        String text = new String(Streams.readFully(in), "UTF-8");
        if (getType() == String.class) {
            return (T) text;
        }
        try {
            return gson.fromJson(text, getType());
        } catch (JsonParseException e) {
            throw new IOException("answer is no " + getType() + ": " + e.getMessage(), e);
        }
    }
}
