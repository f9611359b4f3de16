/*
 * Stand-in for the common interface library's web page proxy base
 * (com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy). The SPI index registers the two test
 * pages under it; the app calls none of its members.
 */
package com.didi.commoninterfacelib.web;

public abstract class AbsPlatformWebPageProxy {
}
