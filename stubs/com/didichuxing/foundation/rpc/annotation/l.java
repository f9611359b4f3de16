/*
 * Stand-in for the RPC library's annotation @Timeout under its shrunk name: the time limit of the calls, in milliseconds.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface l {
    long a() default 0;
}
