/*
 * Stand-in for the foundation library's raw reader under its codec package name.
 */
package com.didichuxing.foundation.codec;

public class ByteArrayDeserializer extends com.didichuxing.foundation.io.ByteArrayDeserializer {
}
