/*
 * Lets an owner be given the LabelCallback it should report label data to.
 */
package com.didi.map.flow.label.callback;

public interface LabelCallbackHolder {

    void setCallback(LabelCallback dataCallback);
}
