/*
 * Holds a rich info together with a text and a hint; unlike the row classes it does not implement
 * ListItem and has no type code.
 */
package com.didi.theonebts.business.list.item;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;

public class TitledRichInfo {

    public BtsRichInfo richInfo;
    public String text;
    public String hint;

    public TitledRichInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
