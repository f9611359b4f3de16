/*
 * Stand-in for the RPC library's annotation for retries under its shrunk name: how many times a call that failed to reach the server is tried again.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface i {
    int a() default 0;
}
