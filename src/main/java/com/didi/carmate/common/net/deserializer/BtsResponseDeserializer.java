package com.didi.carmate.common.net.deserializer;

import com.didi.carmate.microsys.Logger;
import com.didichuxing.foundation.io.AbstractDeserializer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Reads a carpool backend answer (JSON) into the type that the request's callback takes. An
 * answer that is not JSON of that shape fails the request with an IOException, so the callback
 * hears of it as a failed request.
 */
public class BtsResponseDeserializer extends AbstractDeserializer<Object> {

    private static final Gson GSON = new Gson();

    public BtsResponseDeserializer(Type type) {
        super(type);
    }

    @Override
    public Object deserialize(InputStream in) throws IOException {
        Type type = getType();
        try {
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        } catch (JsonParseException e) {
            Logger.get().error("BtsResponseDeserializer", "bad answer for " + type, e);
            throw new IOException(e);
        }
    }
}
