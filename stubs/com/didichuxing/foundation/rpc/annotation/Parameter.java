/*
 * Stand-in for the RPC library's annotation: older name of @RequestParameter.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Parameter {
    String value() default "";
}
