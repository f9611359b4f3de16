/*
 * Stand-in for the RPC library's annotation: path of the call; on the interface a prefix of every method's path. "{name}" parts are filled from @PathParameter arguments.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Path {
    String value() default "";
}
