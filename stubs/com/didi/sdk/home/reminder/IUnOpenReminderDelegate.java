/*
 * Stand-in for the maker's home SDK reminder shown for a business that is not open in the city.
 * The main activity delegates only hand it out; no one calls into it.
 */
package com.didi.sdk.home.reminder;

public interface IUnOpenReminderDelegate {
}
