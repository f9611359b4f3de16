/*
 * Stand-in for the DRouter SDK's service annotation (com.didi.drouter.annotation.Service): names the interface(s)
 * a class serves. The app finds the same classes through com.didichuxing.foundation SPI (@ServiceProvider).
 */
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Service {
    Class<?>[] function() default {};

    String[] alias() default {};
}
