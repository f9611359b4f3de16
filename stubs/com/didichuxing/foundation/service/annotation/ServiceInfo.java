// Stand-in for the annotation of the maker's service-loading library
// (com.didichuxing.foundation.service.annotation.ServiceInfo): a provider's name and its priority
// (higher first), read back at run time.
package com.didichuxing.foundation.service.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceInfo {

    String name() default "";

    int priority() default 0;
}
