/*
 * Stand-in for DRouter's route annotation: the path a page is known by. The stand-in registers
 * nothing; the app opens such pages by their class.
 */
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    String scheme() default "";

    String host() default "";

    String path() default "";
}
