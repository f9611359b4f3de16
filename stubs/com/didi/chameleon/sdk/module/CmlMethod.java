// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.module.CmlMethod: a module method that a
// CML page can call under the alias (on the UI thread unless uiThread is false).
package com.didi.chameleon.sdk.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CmlMethod {
    String alias() default "";

    boolean uiThread() default true;
}
