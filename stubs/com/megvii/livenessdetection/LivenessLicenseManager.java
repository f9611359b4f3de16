/*
 * Stand-in for the Face++ liveness SDK's licence holder (com.megvii.livenessdetection.LivenessLicenseManager).
 * No licence is downloaded: checkCachedLicense answers what a test has set (0, no valid licence, until then).
 */
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {
    private static volatile long cachedLicense = 0L;

    public LivenessLicenseManager(Context context) {
    }

    /** Sets what checkCachedLicense answers: above 0 means a valid licence (its expiry time). */
    public static void setCachedLicense(long value) {
        cachedLicense = value;
    }

    public long checkCachedLicense() {
        return cachedLicense;
    }
}
