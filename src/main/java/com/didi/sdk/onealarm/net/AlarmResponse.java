package com.didi.sdk.onealarm.net;

/**
 * The alarm server's answer. errno 0 is success; errmsg tells why not. alarming is 1 while an
 * alarm of this user is still open, and hint is the text to show about it.
 */
public class AlarmResponse {

    public int errno = -1;

    public String errmsg;

    public int alarming;

    public String hint;
}
