// Stand-in for the annotation of the maker's service-loading library
// (com.didichuxing.foundation.service.annotation.ServiceProvider): marks a class as a provider of the service types
// in value(), optionally under an alias, read back at run time.
package com.didichuxing.foundation.service.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider {

    Class<?>[] value() default {};

    String alias() default "";
}
