/*
 * Holds one shared, mutable set of three parameter key strings, filled once when the class loads.
 */
package com.elvera.obdlib.utils.constants;

import java.util.HashSet;

public class ParamKeySet {

    public static HashSet<String> keys = new HashSet<>();

    static {
        keys.add("lang");
        keys.add("lat");
        keys.add("tyreTemp");
    }


}
