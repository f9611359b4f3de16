package com.didi.galrotra.common.net.anticheat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数变量注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamName {
    /**
     * 参数名称
     */
    String name() default "";

    /**
     * 参数名称，与name相同（name为空时用它）
     */
    String value() default "";
}
