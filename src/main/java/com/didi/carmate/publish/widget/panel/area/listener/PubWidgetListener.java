package com.didi.carmate.publish.widget.panel.area.listener;

import com.didi.carmate.common.addr.model.BtsCommonAddress;

/**
 * What the publish area asks of its page: open the route page (address may be null).
 */
public interface PubWidgetListener {
    void jumpToSug(BtsCommonAddress address);
}
