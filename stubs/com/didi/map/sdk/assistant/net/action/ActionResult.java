/*
 * Stand-in for the voice assistant service's answer (com.didi.map.sdk.assistant.net.action.ActionResult): the action that the voice assistant answers to what was said, with
 * the error number and message of the answer.
 */
package com.didi.map.sdk.assistant.net.action;

public class ActionResult {
    public int errno;
    public String errmsg;
}
