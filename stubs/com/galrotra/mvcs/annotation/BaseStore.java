/*
 * Stand-in for the MVCS framework's store marker (com.galrotra.mvcs.annotation.BaseStore): marks a
 * base class of data stores; nothing reads it at run time.
 */
package com.galrotra.mvcs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BaseStore {
}
