/*
 * Runtime field marker whose key names the toggle parameter that BtsDynamicConfig.loadConfig reads
 * into that field.
 */
package com.didi.galrotra.common.utils.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Apollo Key
 * 子类从该属性决定从哪里取值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApolloKey {
    String key() default "";
}
