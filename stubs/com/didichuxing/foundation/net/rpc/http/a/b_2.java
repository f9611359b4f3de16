/*
 * Stand-in for the RPC library's annotation @Get under its shrunk name: the call is an HTTP GET.
 */
package com.didichuxing.foundation.net.rpc.http.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface b_2 {
    String a() default "";
}
