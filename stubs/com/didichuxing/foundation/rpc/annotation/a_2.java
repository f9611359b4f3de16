/*
 * Stand-in for the RPC library's annotation @BodyParameter under its shrunk name: a body field's name ("" takes a map as all the fields).
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface a_2 {
    String a() default "";
}
