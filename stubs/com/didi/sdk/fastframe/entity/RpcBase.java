/*
 * Stand-in for the maker's fast-frame SDK base answer: errno 0 means success, errmsg tells why not.
 */
package com.didi.sdk.fastframe.entity;

import java.io.Serializable;

public class RpcBase implements Serializable {
    public int errno;
    public String errmsg;
}
