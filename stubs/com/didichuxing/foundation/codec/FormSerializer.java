/*
 * Stand-in for the foundation library's form writer under its codec package name.
 */
package com.didichuxing.foundation.codec;

public class FormSerializer extends com.didichuxing.foundation.net.rpc.http.FormSerializer {
}
