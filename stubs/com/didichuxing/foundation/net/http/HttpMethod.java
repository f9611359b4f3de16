/*
 * Stand-in for the foundation library's HTTP methods.
 */
package com.didichuxing.foundation.net.http;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH
}
