/*
 * Stand-in for the Hummer (JS-native) engine's marker (com.didi.hummer.annotation.JsMethod): the engine's
 * annotation processor would export the marked method to JS; there is no engine here.
 */
package com.didi.hummer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface JsMethod {
    String value() default "";
}
