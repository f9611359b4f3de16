/*
 * Stand-in for the foundation library's JSON reader under its shrunk name (GsonDeserializer).
 */
package com.didichuxing.foundation.gson;

import java.lang.reflect.Type;

public class a_2<T> extends GsonDeserializer<T> {

    public a_2(Type type) {
        super(type);
    }
}
