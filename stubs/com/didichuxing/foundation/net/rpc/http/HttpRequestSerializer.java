/*
 * Stand-in for the HTTP RPC library's request writer: the parameters as a form.
 */
package com.didichuxing.foundation.net.rpc.http;

public class HttpRequestSerializer extends FormSerializer {
}
