/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.HttpResultBase: the error number and
 * message that every POI backend answer carries (errno 0 is success).
 */
package com.sdk.poibase.model;

import java.io.Serializable;

public class HttpResultBase implements Serializable {
    public int errno;
    public String errmsg;
}
