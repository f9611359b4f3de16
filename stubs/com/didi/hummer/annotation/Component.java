/*
 * Stand-in for the Hummer (JS-native) engine's marker (com.didi.hummer.annotation.Component): the engine's
 * annotation processor would export the marked class to JS; there is no engine here.
 */
package com.didi.hummer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Component {
    String value() default "";
}
