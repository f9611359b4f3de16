/*
 * Stand-in for the message center SDK's message base (com.didi.sdk.messagecenter.model.PushMessage):
 * the type that the app's handlers and parsers of pushed messages are bound to.
 */
package com.didi.sdk.messagecenter.model;

public class PushMessage {
}
