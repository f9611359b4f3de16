/*
 * Thirteen string constants naming actions, from cancel and share to navigation and more, so code
 * can compare action keys against fixed lower-case values.
 */
package com.didi.galrotra.detail.common;

public interface ActionKeys {
    String CANCEL = "cancel";
    String URL = "url";
    String SHARE = "share";
    String HELP = "help";
    String TIP = "tip";
    String FREE_ORDER = "free_order";
    String CHANGE_CALL = "change_call";
    String RECORD = "record";
    String SAFE_MODE = "safe_mode";
    String INCREASE = "increase";
    String ADD_CONTACT = "add_contact";
    String NAVIGATION = "navigation";
    String MORE = "more";
}
