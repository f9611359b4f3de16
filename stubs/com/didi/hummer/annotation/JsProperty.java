/*
 * Stand-in for the Hummer (JS-native) engine's marker (com.didi.hummer.annotation.JsProperty): the engine's
 * annotation processor would export the marked property to JS; there is no engine here.
 */
package com.didi.hummer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface JsProperty {
    String value() default "";
}
