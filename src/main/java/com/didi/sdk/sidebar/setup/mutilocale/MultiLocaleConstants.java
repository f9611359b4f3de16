/*
 * Defines locale tag strings such as zh-CN and pt-BR as shared public constants, plus an array
 * that groups two of them.
 */
package com.didi.sdk.sidebar.setup.mutilocale;

import com.didi.hotpatch.Hack;

public class MultiLocaleConstants {
    public static final String CHINA = "zh-CN";
    public static final String EN_BR = "en-BR";
    public static final String EN_US = "en-US";
    public static final String PT_BR = "pt-BR";
    public static final String RES_ID = "ts-NL";
    public static final String ZH_HK = "zh-HK";
    public static final String ZH_TW = "zh-TW";
    /**
     * Holds only PT_BR and RES_ID, in that order, so the other five tags defined above are not
     * part of this array.
     */
    public static final String[] LOCALE_ARRAY = new String[]{PT_BR, RES_ID};

    public MultiLocaleConstants() {
        // Never runs; only keeps a reference to the hot-patch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
