/*
 * Stand-in for the RPC library's annotation: how the calls travel (a pinned certificate); kept, not used.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Transportation {
    /** A certificate to trust; the calls go to this machine, which needs none. */
    String cert() default "";
}
