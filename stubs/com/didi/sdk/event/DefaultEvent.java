/*
 * Stand-in for the maker's SDK plain event (com.didi.sdk.event.DefaultEvent): an event that carries
 * nothing but its type.
 */
package com.didi.sdk.event;

public class DefaultEvent implements Event {
}
