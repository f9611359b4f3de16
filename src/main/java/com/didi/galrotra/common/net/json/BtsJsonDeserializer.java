/*
 * Turns a response stream into an object of the Type passed at construction by wrapping the stream
 * in a reader and handing both to JsonUtils.fromJson, after logging the target type.
 */
package com.didi.galrotra.common.net.json;

import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didichuxing.foundation.io.AbstractDeserializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class BtsJsonDeserializer extends AbstractDeserializer<Object> {
    protected BtsJsonDeserializer() {
    }

    public BtsJsonDeserializer(Type type) {
        super(type);
    }

    @Override
    public Object deserialize(InputStream is) throws IOException {
        Type type = getType();
        // No charset is given, so the reader decodes bytes with the platform default charset.
        InputStreamReader reader = new InputStreamReader(is);
        LogUtils2.i("Beatles", ReusableStringBuilder.getInstance().append("BtsJsonDeserializer targetType->")
                .append(type).toString());
        return JsonUtils.fromJson(reader, type);
    }
}
