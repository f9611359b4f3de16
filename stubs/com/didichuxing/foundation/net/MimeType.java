/*
 * Stand-in for the foundation library's media type of an HTTP body.
 */
package com.didichuxing.foundation.net;

public final class MimeType {

    public static final MimeType APPLICATION_OCTET_STREAM = new MimeType("application/octet-stream");
    public static final MimeType APPLICATION_JSON = new MimeType("application/json; charset=utf-8");
    public static final MimeType APPLICATION_X_WWW_FORM_URLENCODED =
            new MimeType("application/x-www-form-urlencoded; charset=utf-8");

    private final String value;

    private MimeType(String value) {
        this.value = value;
    }

    public static MimeType parse(String value) {
        return value == null || value.isEmpty() ? null : new MimeType(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MimeType && ((MimeType) o).value.equalsIgnoreCase(value);
    }

    @Override
    public int hashCode() {
        return value.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
