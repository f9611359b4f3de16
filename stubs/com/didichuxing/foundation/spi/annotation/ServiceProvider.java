// Stand-in for the annotation of the maker's SPI library (com.didichuxing.foundation.spi.annotation).
// It marks a class as a provider of the service types in value(), optionally under an alias. The
// index that com.didichuxing.foundation.spi.ServiceLoader reads is ServiceRegistry (a generated
// file of the project); callers read alias() back at run time, so the annotation is kept at run time.
package com.didichuxing.foundation.spi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider {

    /**
     * The service types this class provides.
     */
    Class<?>[] value() default {};

    /**
     * The name under which callers pick this provider among the providers of one service; empty
     * when none is given.
     */
    String alias() default "";
}
