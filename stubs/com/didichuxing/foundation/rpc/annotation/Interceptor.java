/*
 * Stand-in for the RPC library's annotation: one interceptor (older form of @Interception).
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Interceptor {
    Class<? extends com.didichuxing.foundation.rpc.RpcInterceptor> value();
}
