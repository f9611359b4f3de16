/*
 * A journey entry that also implements NoMoreType and reports itself as a non-journey row.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.footer.NoMoreType;

public class McPassengerJourneyNoMore extends McPassengerJourney implements NoMoreType {

    public McPassengerJourneyNoMore() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns false, so code that checks isJourneyType treats this row differently from
     * McPassengerJourney.
     */
    @Override
    public boolean isJourneyType() {
        return false;
    }

}
