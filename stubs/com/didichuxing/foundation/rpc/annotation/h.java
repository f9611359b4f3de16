/*
 * Stand-in for the RPC library's annotation @QueryParameter under its shrunk name: a query parameter's name ("" takes a map as all the parameters).
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface h {
    String a() default "";
}
