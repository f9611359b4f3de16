/*
 * Stand-in for the POI SDK's callback com.sdk.poibase.model.ResultCallback: the answer of one
 * request, or the failure that ended it.
 */
package com.sdk.poibase.model;

import java.io.IOException;

public interface ResultCallback<T> {
    void success(T t);

    void failure(IOException e);
}
