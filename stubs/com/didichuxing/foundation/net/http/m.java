/*
 * Stand-in for the foundation library's HTTP header under its shrunk name (HttpHeader).
 */
package com.didichuxing.foundation.net.http;

public class m extends HttpHeader {

    public m(String name, String value) {
        super(name, value);
    }
}
