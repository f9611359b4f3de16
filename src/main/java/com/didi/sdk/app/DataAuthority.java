package com.didi.sdk.app;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One data authority (host) of an {@link IntentFilter}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface DataAuthority {

    String value();
}
