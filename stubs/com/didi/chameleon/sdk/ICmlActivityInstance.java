// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.ICmlActivityInstance: a CML page that owns a
// screen (title, result, animation, degrade to H5).
package com.didi.chameleon.sdk;

import android.app.Activity;
import android.content.Intent;

public interface ICmlActivityInstance extends ICmlInstance {
    void setPageResult(int resultCode, Intent data);

    void reload(String baseUrl);

    void overrideAnim(int enterAnim, int exitAnim);

    void degradeToH5(int code);

    void updateNaviTitle(String title);

    Activity getActivity();

    void onResult(int request, String data);
}
