/*
 * Stand-in for the maker's SDK plain event (com.didi.sdk.event.DefaultEvent): an event with a type
 * (an action name), a number and an object that it carries.
 */
package com.didi.sdk.event;

public class DefaultEvent implements Event {

    public String type;
    public int what;
    public Object obj;

    public DefaultEvent() {
    }

    public DefaultEvent(String type) {
        this.type = type;
    }

    public DefaultEvent(String type, int what, Object obj) {
        this.type = type;
        this.what = what;
        this.obj = obj;
    }

    public String getType() {
        return type;
    }
}
