/*
 * Stand-in for the shell library's about-app info (com.didi.sdk.util.AboutApp), the ISystemUtil
 * provider of the SPI index. It holds nothing: no caller asks it anything.
 */
package com.didi.sdk.util;

import com.didi.commoninterfacelib.config.ISystemUtil;

public class AboutApp implements ISystemUtil {
}
