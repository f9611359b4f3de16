/*
 * Retained at runtime so PipeDispatcher can find marked public no-argument methods by reflection
 * and order them.
 */
package com.didi.carmate.gear.pipe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明一个返回 PipeEvent 的方法，priority 小的先执行
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventDeclare {
    int priority();
}
