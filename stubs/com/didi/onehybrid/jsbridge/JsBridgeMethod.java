/*
 * Stand-in for the hybrid (web container) SDK's bridge method annotation (com.didi.onehybrid.jsbridge.JsBridgeMethod):
 * the JS name under which a BridgeModule method answers the page.
 */
package com.didi.onehybrid.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsBridgeMethod {
    String name() default "";
}
