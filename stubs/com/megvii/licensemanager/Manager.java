/*
 * Stand-in for the Face++ licence manager (com.megvii.licensemanager.Manager): it would fetch
 * licences from the network for the registered licence holders; nothing is downloaded here.
 */
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<Object> licenseManagers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(Object licenseManager) {
        licenseManagers.add(licenseManager);
    }

    public void takeLicenseFromNetwork(String uuid) {
    }
}
