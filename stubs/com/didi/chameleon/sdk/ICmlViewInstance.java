// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.ICmlViewInstance: a CML page shown in a view.
package com.didi.chameleon.sdk;

public interface ICmlViewInstance extends ICmlInstance {
}
