/*
 * Stand-in for the plugin framework's module load callback (com.didi.virtualapk.download.ILoadListener,
 * VirtualAPK): code 1 means the module was loaded.
 */
package com.didi.virtualapk.download;

public interface ILoadListener {
    void onLoadEnd(int code);
}
