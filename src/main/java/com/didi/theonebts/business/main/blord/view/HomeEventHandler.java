/*
 * Defines event ids and one dispatch method; the home fragment implements it, and the adapter
 * passes it to every card holder.
 */
package com.didi.theonebts.business.main.blord.view;

public interface HomeEventHandler {
    int EVENT_TAB_SWITCH            = 1;
    int EVENT_PUBLISH               = 2;
    int EVENT_GUIDE                 = 3;
    int EVENT_UPDATE_MAP            = 4;
    int EVENT_REFRESH               = 5;

    Object handleEvent(int eventId, Object event);
}
