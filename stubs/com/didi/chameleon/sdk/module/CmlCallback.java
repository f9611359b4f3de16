// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.module.CmlCallback: a module method's
// answer to the page.
package com.didi.chameleon.sdk.module;

public interface CmlCallback<T> {
    void onCallback(T data);

    void onError(int code, String message);
}
