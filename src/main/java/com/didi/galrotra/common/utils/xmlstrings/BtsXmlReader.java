/*
 * Loads the downloaded strings XML into a static map from resource name to values and answers
 * lookups from it. loadAsync parses on an IO thread, and only when BtsXmlManager finds the file
 * valid and the stored version tag differs from the one last loaded. Lookups read whatever map is
 * current and return null before any load or for an unknown key. A plain string is stored as a
 * one-element array and a string-array as its items in order, so getValue and getArrayValues share
 * one map.
 */
package com.didi.galrotra.common.utils.xmlstrings;

import android.text.TextUtils;
import android.util.Xml;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

public class BtsXmlReader {
    /**
     * Version tag of the last successful parse, compared with AppPrefs to decide whether to parse
     * again.
     */
    private static String lastVersion = "";
    /**
     * Set after the first successful parse. clearCache empties the map but keeps this flag and
     * lastVersion, so parseXml won't refill it until the tag changes.
     */
    private static volatile boolean loaded = false;
    private static volatile ConcurrentHashMap<String,String[]> xmlMap;
    /**
     * A loadAsync call that comes while this is true returns without parsing.
     */
    private static volatile boolean parsing = false;

    public static void clearCache() {
        // The volatile field is read once into a local, so a parse that swaps in a new map can't
        // change it between the null check and its use.
        ConcurrentHashMap<String,String[]> map = xmlMap;
        if (map != null) {
            map.clear();
        }
    }

    public static String getValue(String key) {
        String value = null;
        ConcurrentHashMap<String,String[]> map = xmlMap;
        if (map != null && !TextUtils.isEmpty(key)) {
            String[] values = map.get(key);
            // For a string-array key this gives its first item.
            if (values != null && values.length > 0) {
                value = values[0];
            }
        }
        return value;
    }

    /**
     * 数组的key并不包括索引
     */
    public static String[] getArrayValues(String key) {
        // A plain string key yields a one-element array; an unknown key yields null.
        String[] values = null;
        ConcurrentHashMap<String,String[]> map = xmlMap;
        if (map != null && !TextUtils.isEmpty(key)) {
            if (map.containsKey(key)) {
                values = map.get(key);
            } else {
                LogUtils2.info("BtsXmlReader getArrayValues empty");
            }
        }
        return values;
    }

    public static void loadAsync() {
        if (parsing) {
            return;
        }
        parsing = true;
        IoThreader.execute(new Runnable() {
            @Override
            public void run() {
                parseXml();
                // Cleared after parseXml returns, whether it succeeded or not.
                parsing = false;
                if (xmlMap == null) {
                    LogUtils2.info("BtsXmlReader parseXML empty");
                }
            }
        });
    }
    /**
     * 同步解析
     */
    private static boolean parseXml() {
        LogUtils2.info("BtsXmlReader parseXMLIn");
        // An invalid or missing file leaves the current map as it is.
        boolean ret = BtsXmlManager.isLocalFileValid();
        if (!ret) {
            return false;
        }
        String ver = AppPrefs.getInstance(AppServiceProvider.getAppContext()).getXmlStringVer();
        if (!loaded || !TextUtils.equals(ver, lastVersion)) {
            // A failed parse sets the map to null, dropping any earlier one, and leaves loaded and
            // lastVersion unchanged so the next call tries again.
            xmlMap = parseXmlFile(BtsXmlManager.getXmlPath());
            if (xmlMap != null) {
                lastVersion = ver;
                loaded = true;
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns null on any I/O or parse error.
     */
    private static ConcurrentHashMap<String,String[]> parseXmlFile(String xmlPath) {
        ConcurrentHashMap<String,String[]> map = null;
        String name = null;
        ArrayList<String> list = null;
        XmlPullParser pullParser = Xml.newPullParser();
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(new File(xmlPath));
            pullParser.setInput(stream, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The map exists only once START_DOCUMENT has been seen.
                        map = new ConcurrentHashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if (tagName.equalsIgnoreCase("string")) {
                            // The name comes from the first attribute, whatever that attribute is
                            // called.
                            name = pullParser.getAttributeValue(0);
                            // nextText leaves the parser on the closing tag and the next() at the
                            // end of the loop steps past it, so a string is stored here rather
                            // than in the END_TAG case.
                            String item = pullParser.nextText();
                            list = new ArrayList<>();
                            list.add(item);
                            // The first occurrence of a name wins; later duplicates are ignored.
                            if (map != null && !TextUtils.isEmpty(name) && !map.containsKey(name)) {
                                map.put(name, list.toArray(new String[list.size()]));
                                list.clear();
                                name = null;
                            }
                        } else if (tagName.equalsIgnoreCase("string-array")) {
                            name = pullParser.getAttributeValue(0);
                            list = new ArrayList<>();
                        } else if (tagName.equalsIgnoreCase("item")) {
                            String item = pullParser.nextText();
                            if (list != null) {
                                list.add(item);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: {
                        // Reached for string-array closings: it stores the collected items, so
                        // three item tags give a three-element array.
                        if ((pullParser.getName().equalsIgnoreCase("string")
                                || pullParser.getName().equalsIgnoreCase("string-array")) &&
                                map != null && !TextUtils.isEmpty(name) && !map.containsKey(name)) {
                            map.put(name, list.toArray(new String[list.size()]));
                            list.clear();
                            name = null;
                        }
                        break;
                    }
                }
                event = pullParser.next();
            }
            stream.close();
        } catch (Exception e) {
            LogUtils2.warn("BtsXmlReader", e.getMessage());
            map = null;
            if (null != stream) {
                try {
                    stream.close();
                } catch (Exception ignore) {
                }
            }
        }
        return map;
    }
}
