/*
 * Stand-in for the common interface library's register of web page actions
 * (com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister). The SPI index registers the
 * passenger's register under it; the app calls none of its members.
 */
package com.didi.commoninterfacelib.web;

public interface IPlatformWebPageActionRegister {
}
