/*
 * Stand-in for the RPC library's annotation: the transport class of the calls; kept, not used: the calls go to this machine through the served client.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Transport {
    Class<?> transporter();
}
