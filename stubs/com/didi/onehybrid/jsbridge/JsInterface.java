/*
 * Stand-in for the hybrid (web container) SDK's JS method marker (com.didi.onehybrid.jsbridge.JsInterface):
 * names the JS methods that a public method of a hybrid module answers (value, or the other
 * version's single name).
 */
package com.didi.onehybrid.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsInterface {
    String[] value() default {};

    String name() default "";
}
