/*
 * A marker interface with no methods.
 */
package com.didi.galrotra.communicate;

public interface Tagged {
}
