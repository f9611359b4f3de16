/*
 * Stand-in for the maker's face base SDK answer (com.didichuxing.dfbasesdk.data.NewBaseResult): apiCode 200 is the
 * gateway's success; data.code 100000 the business success with data.result.
 */
package com.didichuxing.dfbasesdk.data;

import java.io.Serializable;

public class NewBaseResult<T> implements Serializable {
    public int apiCode;
    public String apiMsg;
    public Data<T> data;

    public static class Data<T> implements Serializable {
        public int code;
        public String message;
        public T result;
    }
}
