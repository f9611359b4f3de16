// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.bridge.ICmlProtocolWrapper.
package com.didi.chameleon.sdk.bridge;

public interface ICmlProtocolWrapper {
    CmlProtocol wrapper(CmlProtocol protocol);
}
