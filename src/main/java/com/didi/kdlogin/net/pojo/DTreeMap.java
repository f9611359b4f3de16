package com.didi.kdlogin.net.pojo;

import com.didi.hotpatch.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

@SuppressWarnings("serial")
public class DTreeMap extends TreeMap<String, String> {

    /** Construct an empty map */
    public DTreeMap() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only references Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Populate the map with each non-static declared field of this object, as a string, keyed by field name
     */
    public void putAll() {
        // Only fields declared by the runtime class itself; superclass fields are not included.
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field.getName().equals("$change") || Modifier.isStatic(field.getModifiers()))
                    continue;
                field.setAccessible(true);
                Object val = field.get(this);
                // A null field is stored as the string "null"; a repeated key overwrites the
                // earlier value.
                val = val instanceof String ? (String) val : String.valueOf(val);
                put(field.getName(), (String) val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
