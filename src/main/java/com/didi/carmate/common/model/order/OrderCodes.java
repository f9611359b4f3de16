/*
 * Source-retained annotation type used only to hold int constants, which are implicitly public
 * static final; the annotation is not kept in class files.
 */
package com.didi.carmate.common.model.order;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OrderCodes {

    int CODE_NONE = 0;

    int CODE_UNKNOWN = -1;
    int FLAG_MASK_BYTE = 0xFF;
    int CODE_NINETY_NINE = 99;

    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;
    int TYPE_FIVE = 5;
    int TYPE_SIX = 6;

    int CODE_RE_PAY = 12;
    int CODE_RE_PAY2 = 23;

    /**
     * 0x01FF is 511, the same value as CODE_511, and 0x0100 through 0x0102 are 256 through 258.
     */
    int FLAG_MASK_ALL = 0x01FF;
    int CODE_256 = 0x0100;
    int CODE_257 = 0x0101;
    int CODE_258 = 0x0102;
    int CODE_259 = 259;
    int CODE_260 = 260;
    int CODE_ZERO = 0;

    int TYPE_TEN = 10;
    int TYPE_ELEVEN = 11;
    int FLAG_MASK_LOW = 0xFF;

    int CODE_TWENTY_ONE = 21;

    int CODE_RC_PAY = 22;

    int CODE_511 = 511;
    int CODE_512 = 512;
    int CODE_513 = 513;
}
