/*
 * Stand-in for the HTTP RPC library's annotation: the call is an HTTP POST; its body parameters are written by the @Serialization class.
 */
package com.didichuxing.foundation.net.rpc.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Post {
    /** The body's content type (older form of contentType). */
    String value() default "";

    /** Headers as "Name:Value". */
    String[] headers() default {};

    String contentType() default "";
}
