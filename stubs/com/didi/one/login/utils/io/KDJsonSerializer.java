/*
 * Stand-in for the login SDK's KD gateway body writer: the body parameters as one JSON object (a
 * single unnamed map parameter is the object itself).
 */
package com.didi.one.login.utils.io;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class KDJsonSerializer extends AbstractSerializer<Object> {

    @Override
    public InputStream serialize(Object data) throws IOException {
        Object body = data;
        if (data instanceof Map && ((Map<?, ?>) data).size() == 1 && ((Map<?, ?>) data).containsKey("")) {
            body = ((Map<?, ?>) data).get("");
        }
        return new ByteArrayInputStream(new Gson().toJson(body).getBytes("UTF-8"));
    }
}
