/*
 * Stand-in for the Swarm toolkit's time service (com.didichuxing.swarm.toolkit.TimeService): the
 * server-corrected time that an app may hand to its SDKs.
 */
package com.didichuxing.swarm.toolkit;

public interface TimeService {

    long getTimeMillis();
}
