/*
 * Stand-in for the web component's passenger page-action register
 * (com.didi.sdk.component.web.PassengerWebPageActionRegisterImpl), the
 * IPlatformWebPageActionRegister provider of the SPI index. It registers no action.
 */
package com.didi.sdk.component.web;

import com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister;

public class PassengerWebPageActionRegisterImpl implements IPlatformWebPageActionRegister {
}
