/*
 * Read-through cache over the private SharedPreferences file "imconfig". Each getter looks in a
 * ConcurrentHashMap first. On a miss it reads preferences and stores any found value in the map.
 * Cached values are stored as objects and read back by parsing String.valueOf, so a getter can
 * read a value cached under another type if its text parses. The same cache map is handed to the
 * editor proxy.
 */
package com.sdk.address.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

public class PreferenceProxy
{
    private static PreferenceProxy           instance;
    private SharedPreferences                preferences;
    private ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();
    private PreferenceEditorProxy            editor;
    
    /**
     * Package-private; each new proxy hands its editor and cache to the object
     * PreferenceEditorProxy.getInstance returns.
     */
    PreferenceProxy(Context context)
    {
        preferences = context.getSharedPreferences("imconfig", Context.MODE_PRIVATE);
        editor = PreferenceEditorProxy.getInstance();
        editor.setEditor(preferences.edit());
        editor.setCache(cache);
    }

    public PreferenceEditorProxy getEditor()
    {
        return editor;
    }
    
    /**
     * A cache hit returns the cached object's text, e.g. a cached Long 5 gives "5"; a key absent
     * from preferences returns defValue and is not cached.
     */
    public String getString(String key, String defValue)
    {
        String result = null;
        Object obj = cache.get(key);
        if (null != obj)
        {
            defValue = String.valueOf(obj);
        }
        else
        {
            if (preferences.contains(key))
            {
                result = preferences.getString(key, defValue);
                if (null != result)
                {
                    cache.put(key, result);
                }
            }
            if (null != result)
            {
                defValue = result;
            }
        }
        return defValue;
    }
    
    /**
     * A call with an int literal default, such as getLong("k", 0), binds to this overload.
     * Long.MIN_VALUE marks "not found", so a stored value equal to it comes back as defValue.
     */
    public long getLong(String key, int defValue)
    {
        long result = Long.MIN_VALUE;
        Object obj = cache.get(key);
        if (null != obj)
        {
            result = Long.parseLong(String.valueOf(obj));
        }
        else
        {
            if (preferences.contains(key))
            {
                result = preferences.getLong(key, defValue);
                cache.put(key, result);
            }

            if (result == Long.MIN_VALUE)
            {
                result = defValue;
            }
        }

        return result;
    }
    
    /**
     * Reads preferences directly, neither using nor filling the cache.
     */
    public String getStringCur(String key, String defValue)
    {
        return preferences.getString(key, defValue);
    }
    
    /**
     * Integer.MIN_VALUE marks "not found", so a stored value equal to it returns defValue; a
     * cached value whose text is not an int throws NumberFormatException.
     */
    public int getInt(String key, int defValue)
    {
        int result = Integer.MIN_VALUE;
        Object obj = cache.get(key);
        if (null != obj)
        {
            defValue = Integer.parseInt(String.valueOf(obj));
        }
        else
        {
            if (preferences.contains(key))
            {
                result = (int)preferences.getInt(key, defValue);
                cache.put(key, result);
            }

            if (result != Integer.MIN_VALUE)
            {
                defValue = result;
            }
        }

        return defValue;
    }
    
    /**
     * A cached value whose text is anything other than "true", ignoring case, reads as false.
     */
    public boolean getBoolean(String key, boolean defValue)
    {
        Object obj = cache.get(key);
        if (null != obj)
        {
            defValue = Boolean.parseBoolean(String.valueOf(obj));
        }
        else
        {
            if (preferences.contains(key))
            {
                defValue = preferences.getBoolean(key, defValue);
                cache.put(key, defValue);
            }
        }

        return defValue;
    }
    
    /**
     * Long.MIN_VALUE marks "not found" here too, so a stored Long.MIN_VALUE returns defValue.
     */
    public long getLong(String key, long defValue)
    {
        Object obj = cache.get(key);
        if (null != obj)
        {
            defValue = Long.parseLong(String.valueOf(obj));
        }
        else
        {
            long result = Long.MIN_VALUE;
            if (preferences.contains(key))
            {
                result = (long)preferences.getLong(key, defValue);
                cache.put(key, result);
            }

            if (result != Long.MIN_VALUE)
            {
                defValue = result;
            }
        }

        return defValue;
    }
    
    /**
     * Float.MIN_VALUE is the smallest positive float (about 1.4e-45), used as the "not found"
     * marker; a stored value equal to it returns the int defValue widened to float.
     */
    public float getFloat(String key, int defValue)
    {
        float result = Float.MIN_VALUE;
        Object obj = cache.get(key);
        if (null != obj)
        {
            result = Float.parseFloat(String.valueOf(obj));
        }
        else
        {
            if (preferences.contains(key))
            {
                result = (float)preferences.getFloat(key, defValue);
                cache.put(key, result);
            }

            if (result == Float.MIN_VALUE)
            {
                result = defValue;
            }
        }

        return result;
    }
}
