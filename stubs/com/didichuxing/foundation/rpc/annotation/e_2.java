/*
 * Stand-in for the RPC library's annotation @Interception under its shrunk name: the interceptors of the calls.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface e_2 {
    Class<? extends com.didichuxing.foundation.rpc.RpcInterceptor>[] a();
}
