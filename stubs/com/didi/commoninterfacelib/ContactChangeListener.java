/*
 * Stand-in for the common interface library's contact listener (com.didi.commoninterfacelib):
 * businesses register it (SPI) to hear that the user's emergency contacts changed; the argument
 * may be null (reload them).
 */
package com.didi.commoninterfacelib;

import java.util.List;

public interface ContactChangeListener {
    void onContactsChanged(List<?> contacts);
}
