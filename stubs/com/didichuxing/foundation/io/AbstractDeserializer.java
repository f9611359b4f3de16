/*
 * Stand-in for the foundation library's base of readers: holds the type that the answer is read
 * into (the RPC library makes a reader with its (Type) constructor, giving it the callback's type).
 */
package com.didichuxing.foundation.io;

import java.lang.reflect.Type;

public abstract class AbstractDeserializer<T> implements Deserializer<T> {

    private final Type type;

    protected AbstractDeserializer() {
        this(Object.class);
    }

    public AbstractDeserializer(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
