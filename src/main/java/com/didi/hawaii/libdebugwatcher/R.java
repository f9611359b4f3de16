package com.didi.hawaii.libdebugwatcher;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0a01cd;
    }

    public static final class drawable {
        public static final int navi_marker_location = 0x7f020620;
    }

}
