package com.valrelin.hummer.bean;

import java.io.Serializable;

/**
 * 一个 Hummer 页面: the bundle (key and name) and the url it loads from; a test page comes from a
 * debug url.
 */
public class MFENavPage implements Serializable {

    public String url;

    public String bundleKey;

    public String bundleName;

    public boolean isTestPage;

    public boolean isHttpUrl() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
