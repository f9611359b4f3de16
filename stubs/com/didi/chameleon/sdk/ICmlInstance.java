// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.ICmlInstance: one running CML page or view.
// The members past the first three have defaults here (a view that is valid and has no page of its own).
package com.didi.chameleon.sdk;

import android.content.Context;
import android.view.View;

public interface ICmlInstance {
    String getInstanceId();

    String getTargetURL();

    Context getContext();

    default String getCurrentURL() {
        return getTargetURL();
    }

    /** Native-to-JS data for the page (a cml:// protocol string). */
    default void nativeToJs(String data) {
    }

    default View getObjectView() {
        return null;
    }

    default boolean isActivity() {
        return false;
    }

    default boolean isView() {
        return true;
    }

    default boolean isInDialog() {
        return false;
    }

    default boolean isValid() {
        return true;
    }

    default void finishSelf() {
    }
}
