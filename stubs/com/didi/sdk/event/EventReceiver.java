/*
 * Stand-in for the maker's SDK event annotation: marks a one-argument method of a registered
 * receiver that gets the dispatched events of its argument's type.
 */
package com.didi.sdk.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventReceiver {
    ThreadMode value() default ThreadMode.PostThread;
}
