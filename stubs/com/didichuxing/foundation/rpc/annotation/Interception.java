/*
 * Stand-in for the RPC library's annotation: interceptors that each request passes through, outermost first (the interface's before the method's).
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Interception {
    Class<? extends com.didichuxing.foundation.rpc.RpcInterceptor>[] value();
}
