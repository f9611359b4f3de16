package com.didi.carmate.common.utils.apollo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the experiment parameter that a field of a config model is read from
 * (ApolloConfig.getConfig(toggleName, Class)). A field without it is read by its own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApolloField {
    String key() default "";

    /** The same as key, under the name that some models give it. */
    String name() default "";
}
