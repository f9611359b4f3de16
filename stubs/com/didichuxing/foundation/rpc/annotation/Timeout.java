/*
 * Stand-in for the RPC library's annotation: time limits of the calls, in milliseconds.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Timeout {
    /** All three limits at once, in milliseconds; 0 leaves them to the others. */
    long value() default 0;

    long connectTimeout() default 0;

    long readTimeout() default 0;

    long writeTimeout() default 0;
}
