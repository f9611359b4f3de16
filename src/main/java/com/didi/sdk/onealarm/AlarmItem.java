package com.didi.sdk.onealarm;

/**
 * One item that a OneAlarmDelegate offers on the alarm page. No page of this app reads an item's
 * content yet, so it carries none.
 */
public class AlarmItem {
}
