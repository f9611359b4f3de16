/*
 * Stand-in for the sync-trip SDK's push provider (com.didi.map.synctrip.sdk.routedata.push.IPushAbilityProvider):
 * how the SDK would receive route pushes; nothing is pushed in this build.
 */
package com.didi.map.synctrip.sdk.routedata.push;

import java.io.Serializable;

public interface IPushAbilityProvider extends Serializable {
}
