/*
 * Collects shared string keys and int codes used across the module; the class holds only static
 * constants and one empty annotation.
 */
package com.didi.carmate.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GalrotraConstants {

    // 通用
    public static final String DATA_CHANGED = "DATA_CHANGED";

    public static final int CODE_A = 259;

    public static final String APP_NAME = "galrotra";

    public static final int ORDER_CODE_A = 1101080;
    public static final int ORDER_CODE_B = 1101079;

    /**
     * SOURCE retention drops this annotation from compiled classes, and it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GalrotraIntDef {

    }

    /**
     * CODE_C and CODE_E share the value 10, so a switch cannot list both as separate cases.
     */
    public static final int CODE_C = 10;
    public static final int CODE_D = 5;
    public static final int CODE_E = 10;

    public static final int CODE_F = 20;

    public static final int CODE_G = 30;
    public static final int CODE_H = 101;
    public static final int CODE_I = 107;
    public static final int CODE_J = 108;
    public static final int CODE_K = 111;
    public static final int CODE_L = 112;
    public static final int CODE_M = 119;
    public static final int CODE_N = 121;
    public static final int CODE_O = 130;
    public static final int CODE_P = 1001;

    /**
     * Each key's value equals its own constant name.
     */
    public static final String ORDER_UI_PARAM_OID = "ORDER_UI_PARAM_OID";
    public static final String ORDER_UI_PARAM_FROM = "ORDER_UI_PARAM_FROM";
    public static final String ORDER_UI_PARAM_ALERT_INFO = "ORDER_UI_PARAM_ALERT_INFO";

    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    /**
     * STATE_INVALID lies outside the 0 to 2 range used by the other STATE values.
     */
    public static final int STATE_INVALID = -1;

    public static final int CODE_X = 534;
    public static final int CODE_Y = 712;
    public static final int CODE_Z = 90001;
}
