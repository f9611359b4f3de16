/*
 * Stand-in for the maker's fast-frame SDK result callback.
 */
package com.didi.sdk.fastframe.model;

import java.io.IOException;

public interface ResultCallback<T> {
    void success(T result);

    void failure(IOException e);
}
