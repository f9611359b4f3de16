/*
 * Stand-in for the maker's SDK holder of what an outside app (a voice assistant) hands over with
 * dhitch://didi_apk_installed_scheme_extend: a voice clip, a place and the kind of order. It only
 * carries the values; SchemeDispatcher puts it on the intent as the "external_data" extra.
 */
package com.didi.sdk.external;

import java.io.Serializable;

public class ExternalData implements Serializable {
    public String voicePath;
    public String localLng;
    public String localLat;
    public String source;
    public long voiceTime;
    public String locationType;
    public int orderType;
}
