// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.module.CmlParam: names the field of the
// page's argument object that a module method parameter takes.
package com.didi.chameleon.sdk.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface CmlParam {
    String name() default "";
}
