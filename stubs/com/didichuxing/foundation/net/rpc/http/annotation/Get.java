/*
 * Stand-in for the HTTP RPC library's annotation: the call is an HTTP GET; its parameters go into the query.
 */
package com.didichuxing.foundation.net.rpc.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Get {
    /** Headers as "Name:Value". */
    String[] headers() default {};

    String contentType() default "";
}
