/*
 * Stand-in for the driving-safety SDK's environment settings (com.didichuxing.tracklib.IEnvContext): the
 * gateway keys and address.
 */
package com.didichuxing.tracklib;

public interface IEnvContext {
    String getAppKey();

    String getAppSecret();

    String getUrlKop();
}
