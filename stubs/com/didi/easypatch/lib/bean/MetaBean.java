/*
 * Stand-in for the hot-patch SDK's patch meta data (com.didi.easypatch.lib.bean.MetaBean): the app version and SDK
 * range the patch is for.
 */
package com.didi.easypatch.lib.bean;

import java.io.Serializable;

public class MetaBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String version;
    public String target_version;
    public int min_sdk;
    public int max_sdk;
}
