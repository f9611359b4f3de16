/*
 * Stand-in for the plugin framework's package parser (com.didi.virtualapk.utils.PackageParserCompat, VirtualAPK):
 * there is no plugin apk to parse in this build.
 */
package com.didi.virtualapk.utils;

import android.content.Context;
import android.content.pm.PackageParser;

import java.io.File;

public class PackageParserCompat {
    public static PackageParser.Package parsePackage(Context context, File apk, int flags) throws PackageParser.PackageParserException {
        throw new PackageParser.PackageParserException(PackageManagerErrors.INSTALL_PARSE_FAILED_NOT_APK, "plugin loading is off: " + apk);
    }

    private static final class PackageManagerErrors {
        static final int INSTALL_PARSE_FAILED_NOT_APK = -100;
    }
}
