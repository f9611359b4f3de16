/*
 * Stand-in for the voice assistant service's answer (com.didi.map.sdk.assistant.net.listening.ListeningContent): the tips shown while the voice assistant listens, with
 * the error number and message of the answer.
 */
package com.didi.map.sdk.assistant.net.listening;

public class ListeningContent {
    public int errno;
    public String errmsg;
}
