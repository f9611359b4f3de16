package com.didi.sdk.messagecenter.config;

import com.didi.sdk.push.manager.DPushType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds IDs on the annotated type to a specific {@link DPushType}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PushChannelBinding {
    /** IDs bound to the annotated type */
    int[] channelIds() default {};

    /** DPush channel type */
    DPushType pushType() default DPushType.TENCENT_PUSH;
}
