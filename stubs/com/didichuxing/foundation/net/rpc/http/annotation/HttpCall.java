/*
 * Stand-in for the HTTP RPC library's annotation: the call is an HTTP call of the given method (POST, a form, when none is given).
 */
package com.didichuxing.foundation.net.rpc.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface HttpCall {
    /** GET or POST; POST by default. */
    String method() default "POST";

    /** Headers as "Name:Value". */
    String[] headers() default {};

    String contentType() default "";
}
