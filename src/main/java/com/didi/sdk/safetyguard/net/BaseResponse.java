/*
 * Generic serializable response envelope holding an integer errno, an errmsg text and a typed data
 * payload.
 */
package com.didi.sdk.safetyguard.net;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.Serializable;

@SuppressFBWarnings("UwF")
public abstract class BaseResponse<D extends Serializable> implements Serializable{
    public int errno;
    public String errmsg;
    public D data;
}
