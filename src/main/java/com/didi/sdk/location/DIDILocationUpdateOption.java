/*
 * Subclass of the library's update option. Its toLibraryOption copies the interval mode and the
 * module key into a new plain library option.
 */
package com.didi.sdk.location;

import com.didi.hotpatch.Hack;

/**
 * 定位更新事件的参数对象
 *
 */
public class DIDILocationUpdateOption
        extends
        com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption {

    public DIDILocationUpdateOption() {
        super();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    /**
     * Only the interval and the module key are copied; no other setting on this object is carried
     * over.
     */
    com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption toLibraryOption() {
        com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption to = new com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption();

        DIDILocationUpdateOption.IntervalMode currentIntervalMode = getInterval();
        // Each case maps a mode to the library constant of the same name; a null interval makes
        // the switch throw NullPointerException.
        switch(currentIntervalMode){
            case NORMAL:
                to.setInterval(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.NORMAL);
                break;
            case BATTERY_SAVE:
                to.setInterval(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE);
                break;
            case LOW_FREQUENCY:
                to.setInterval(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.LOW_FREQUENCY);
                break;
            case HIGH_FREQUENCY:
                to.setInterval(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
                break;
            // Any other mode leaves the new option at its own default interval.
            default:
                break;

        }

        to.setModuleKey(getModuleKey());

        return to;
    }
}
