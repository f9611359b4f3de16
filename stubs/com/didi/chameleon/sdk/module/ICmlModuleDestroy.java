// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.module.ICmlModuleDestroy: a per-page
// module told when its page instance goes.
package com.didi.chameleon.sdk.module;

public interface ICmlModuleDestroy {
    void onDestroy();
}
