package com.didi.carmate.common.richinfo;

import android.support.annotation.Nullable;

/**
 * The text of a fee (price, cost) with its rich parts: the beans give the amount its own colour and
 * size, as in {@link RichInfoText}.
 */
public class FeeRichText extends RichInfoText {

    public FeeRichText(@Nullable BtsRichInfo info) {
        super(info);
    }
}
