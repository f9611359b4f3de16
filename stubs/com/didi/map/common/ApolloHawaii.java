/*
 * Stand-in for the navigation SDK's remote switches (com.didi.map.common.ApolloHawaii): each switch
 * is the Apollo toggle of the same name (closed unless the setting apollo.<name> opens it).
 */
package com.didi.map.common;

import com.didichuxing.apollo.sdk.Apollo;

public final class ApolloHawaii {
    private ApolloHawaii() {
    }

    /** Whether requests go through the map's own HTTP client rather than the RPC library. */
    public static boolean useSelfNetUtils() {
        return Apollo.getToggle("hawaii_use_self_net_utils").allow();
    }
}
