/*
 * Stand-in for the RPC library's annotation: how the answer is read into the callback's type.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Deserialization {
    /** The first class is used; it is made with a (java.lang.reflect.Type) constructor if it has one. */
    Class<? extends com.didichuxing.foundation.io.Deserializer>[] value();
}
