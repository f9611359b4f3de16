/*
 * Forwards only "cml_weex_container_exception" events to the Logger tracker as a rollback event,
 * with link and info as url and errmsg; other names and null maps are ignored.
 */
package com.didi.chameleon.weex.adapter;

import com.didi.carmate.microsys.Logger;
import com.didi.chameleon.sdk.adapter.ICmlStatisticsAdapter;

import java.util.Map;

public class BtsCmlStatistics implements ICmlStatisticsAdapter {

    @Override
    public void event(String s, Map<String, Object> map) {
        if (!"cml_weex_container_exception".equals(s)) {
            return;
        }
        if (map == null) {
            return;
        }
        Logger.tracker().event("beat_tech_weex_rollback").add("url", map.get("link")).add("errmsg", map.get("info")).report();
    }

}
