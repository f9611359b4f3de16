/*
 * Stand-in for the foundation library's JSON writer: the body (a map of the body parameters, or
 * the one object given as the whole body) as JSON (Gson).
 */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GsonSerializer<T> extends AbstractSerializer<T> {

    private final Gson gson = new Gson();

    @Override
    public InputStream serialize(T data) throws IOException {
        return new ByteArrayInputStream(gson.toJson(data).getBytes("UTF-8"));
    }
}
