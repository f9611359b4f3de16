/*
 * Stand-in for the Hummer engine's page description (com.didi.hummer.adapter.navigator.NavPage).
 */
package com.didi.hummer.adapter.navigator;

import java.io.Serializable;
import java.util.Map;

public class NavPage implements Serializable {
    public String id;
    public String url;
    public boolean animated = true;
    public boolean closeSelf;
    public Map<String, Object> params;
}
