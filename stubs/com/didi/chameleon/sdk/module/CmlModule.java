// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.module.CmlModule: marks a class whose
// @CmlMethod methods a CML page can call under the module's alias (global: one object for all pages,
// else one per page instance, made with the instance).
package com.didi.chameleon.sdk.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CmlModule {
    String alias() default "";

    boolean global() default true;
}
