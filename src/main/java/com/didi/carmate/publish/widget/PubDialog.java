package com.didi.carmate.publish.widget;

/**
 * A dialog of the publish page that the page closes when its view goes.
 */
public interface PubDialog {
    void dismiss();
}
