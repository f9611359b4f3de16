/*
 * Stand-in for the RPC library's annotation: a parameter that goes into the query of a GET and into the body of a POST; "" takes a map as all of them.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface RequestParameter {
    String value() default "";
}
