package com.didi.carmate.common.net.http;

import java.io.IOException;

/**
 * A carpool request that the server answered with an HTTP status other than success.
 */
public class BtsHttpStatusCodeException extends IOException {

    private final String url;
    private final int statusCode;

    public BtsHttpStatusCodeException(String url, int statusCode) {
        super("HTTP " + statusCode + " " + url);
        this.url = url;
        this.statusCode = statusCode;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
