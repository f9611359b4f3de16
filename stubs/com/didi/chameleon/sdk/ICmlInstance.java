// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.ICmlInstance: one running CML page or view.
package com.didi.chameleon.sdk;

import android.content.Context;

public interface ICmlInstance {
    String getInstanceId();

    String getTargetURL();

    Context getContext();
}
