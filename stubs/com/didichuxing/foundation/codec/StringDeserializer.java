/*
 * Stand-in for the foundation library's plain-text reader under its codec package name.
 */
package com.didichuxing.foundation.codec;

public class StringDeserializer extends com.didichuxing.foundation.io.StringDeserializer {
}
