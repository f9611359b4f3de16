/*
 * Stand-in for the passenger travel SDK's map wrapper (com.didi.travel.psnger.drouter.SerializableMap): a
 * map that goes into an Intent extra.
 */
package com.didi.travel.psnger.drouter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, Object> map = new HashMap<>();

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
