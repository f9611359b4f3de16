/*
 * Stand-in for the RPC library's annotation: a query parameter's name; "" takes a map (or an object's fields) as all the parameters.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface QueryParameter {
    String value() default "";
}
