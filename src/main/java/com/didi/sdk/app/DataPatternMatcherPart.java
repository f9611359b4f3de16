package com.didi.sdk.app;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One data path of an {@link IntentFilter}, matched literally.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface DataPatternMatcherPart {

    String value();
}
