/*
 * Host-provided source of session values such as tokens, location, audio path, language and the
 * test flag. OneAlarmManager reads these on every call and does not cache them; OneAlarmParam
 * carries the per-request fields.
 */
package com.didi.sdk.onealarm;

import java.util.List;

public interface OneAlarmContext {

    String getToken();

    GeoPoint getLocation();

    String getAudioFilePath();

    String getDaijiaToken();

    String getDaijiaPid();

    OneAlarmParam getParam();

    String getLanguage();

    boolean isTestEnv();

    class OneAlarmParam {
        public int productId;
        public String imei;
        public String appversion;
        public String channel;
        public String maptype;
        public List<String> oids;
        public String networkType;
    }
}
