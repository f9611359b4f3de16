/*
 * Stand-in for the RPC library's annotation @Deserialization under its shrunk name: how the answer is read.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface b_2 {
    Class<? extends com.didichuxing.foundation.io.Deserializer>[] a();
}
