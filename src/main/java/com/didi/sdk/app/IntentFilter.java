package com.didi.sdk.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The broadcasts that a {@link DidiBroadcastReceiver} takes, read at run time: the same parts as
 * android.content.IntentFilter (actions, then data schemes, authorities and paths).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IntentFilter {

    String[] actions();

    String[] dataSchemes() default {};

    DataAuthority[] dataAuthorities() default {};

    DataPatternMatcherPart[] dataPaths() default {};
}
