/*
 * Runtime-retained method annotation that lists the JS names under which a public method is
 * exported. DidipayExportNamespace reads it through reflection and registers the method once for
 * each name.
 */
package com.didi.didipay.web.hybird.config;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.METHOD)
@Retention(value = RetentionPolicy.RUNTIME)
@Keep
public @interface DidipayJSInterface {

    String[] value();

}
