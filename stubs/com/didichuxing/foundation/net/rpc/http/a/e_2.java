/*
 * Stand-in for the RPC library's annotation @Post under its shrunk name: the call is an HTTP POST.
 */
package com.didichuxing.foundation.net.rpc.http.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface e_2 {
    /** The body's content type. */
    String a() default "";
}
