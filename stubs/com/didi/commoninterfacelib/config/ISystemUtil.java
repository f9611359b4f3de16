/*
 * Stand-in for the common interface library's system-info service
 * (com.didi.commoninterfacelib.config.ISystemUtil). The SPI index registers AboutApp under it; the
 * app calls none of its members.
 */
package com.didi.commoninterfacelib.config;

public interface ISystemUtil {
}
