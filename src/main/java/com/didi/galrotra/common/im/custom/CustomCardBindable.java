/*
 * Implemented by custom card views to receive their content as a JSON string.
 */
package com.didi.galrotra.common.im.custom;

public interface CustomCardBindable {
    void setCardContent(String modelJsonStr);
}
