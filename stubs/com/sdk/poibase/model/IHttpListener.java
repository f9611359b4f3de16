/*
 * Stand-in for the POI SDK's callback com.sdk.poibase.model.IHttpListener: the answer of one POI
 * request, or the failure that ended it.
 */
package com.sdk.poibase.model;

import java.io.IOException;

public interface IHttpListener<T> {
    void onSuccess(T result);

    void onFail(IOException e);
}
