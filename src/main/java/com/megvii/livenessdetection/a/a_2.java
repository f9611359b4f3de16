/*
 * Mutable holder pairing one public string with a map of named byte arrays.
 */
package com.megvii.livenessdetection.a;

import java.util.HashMap;
import java.util.Map;

public final class a_2 {

    public String a;

    /**
     * 以 key:value 的键值对保存的二进制数据
     */
    public Map<String, byte[]> b = new HashMap<>();
}
