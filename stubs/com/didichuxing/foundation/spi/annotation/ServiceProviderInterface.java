// Stand-in for the annotation of the maker's SPI library (com.didichuxing.foundation.spi.annotation).
// It marks an interface as a service type that providers annotated with @ServiceProvider implement.
// It carries no members and changes nothing at run time.
package com.didichuxing.foundation.spi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProviderInterface {
}
