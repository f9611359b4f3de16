/*
 * Marker annotation with SOURCE retention, discarded by the compiler.
 */
package com.didi.theonebts.business.order.publish;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceRetained {
}
