/*
 * Stand-in for the HTTP RPC library's form writer under its shrunk name (FormSerializer).
 */
package com.didichuxing.foundation.net.rpc.http;

public class b_2 extends FormSerializer {
}
